/*
 * Retries a group chat avatar after a cache-only Picasso load fails, loading the same url with
 * Picasso's default policy and the blank profile drawable as its error image.
 */
package app.social;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class GroupPictureCallback implements Callback {

    public final String url;
    public final ImageView imageView;

    public GroupPictureCallback(GroupChatAdapter adapter, String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
        RequestCreator creator = Picasso.get().load(this.url);
        creator.error(R.drawable.com_facebook_profile_picture_blank_square);
        // No callback is passed, so a second failure ends with the error drawable and no further
        // retry.
        creator.into(this.imageView, null);
    }
}
