package app.profile;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;

import images.ImageLoadCallback;

public class PicassoLoadCallback implements ImageLoadCallback {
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
        Picasso.d().e(url).b(R.drawable.com_facebook_profile_picture_blank_square).into(imageView, null);
    }
}
