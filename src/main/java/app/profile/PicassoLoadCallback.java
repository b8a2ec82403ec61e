/*
 * Picasso completion callback that does nothing on success and, on failure, reloads the same URL
 * into the same view. The activity argument is not kept.
 */
package app.profile;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

public class PicassoLoadCallback implements Callback {
    public final String url;
    public final ImageView imageView;

    public PicassoLoadCallback(ProfileActivity activity, String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // Fall back to loading the image directly, with the blank profile picture on failure
        Picasso.get().load(url).error(R.drawable.com_facebook_profile_picture_blank_square).into(imageView, null);
    }
}
