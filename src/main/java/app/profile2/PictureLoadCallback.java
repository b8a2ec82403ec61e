/*
 * A Picasso callback that, when a load fails, tries the same URL once more into the same
 * ImageView, this time with the blank profile drawable as the error image. A successful load does
 * nothing.
 */
package app.profile2;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class PictureLoadCallback implements Callback {
    public final String url;
    public final ImageView imageView;

    public PictureLoadCallback(ShowUserImage image, String url, ImageView imageView) {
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
        // Passing a null callback stops a second failure from triggering yet another retry.
        creator.into(this.imageView, null);
    }
}
