/*
 * Picasso callback that retries a failed image load once. On error it loads the same URL again
 * into the same ImageView with a blank profile drawable as the error image, and passes a null
 * callback so a second failure falls back to that drawable instead of retrying again.
 */
package app.social;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback
    {
        public final String url;
        public final ImageView imageView;

        public ImageLoadCallback(FeaturedUserAdapter adapter, String url, ImageView imageView)
        {
            this.url=url;
            this.imageView = imageView;
        }
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Exception e) {
            RequestCreator creator = Picasso.get().load(url);
            creator.error(com.project.fiveminutesdate.R.drawable.com_facebook_profile_picture_blank_square);
            creator.into(imageView, null);
        }
    }
