/*
 * Picasso callback that, when loading url into target fails, starts one more Picasso load of the
 * same url with the blank profile placeholder and a null callback, so a second failure triggers no
 * further retry; success does nothing.
 */
package app.profile2;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {
    public final String url;
    public final ImageView target;

    public ImageLoadCallback(ImagePagerAdapter adapter, String url, ImageView target) {
        this.url = url;
        this.target = target;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // load the image again through Picasso when the first attempt fails
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.com_facebook_profile_picture_blank_square)
                .into(target, null);
    }
}
