/*
 * Fallback for a failed photo load in UserLikesAdapter: on error it requests the same URL again
 * into the same view, without the adapter's offline restriction, showing the blank profile picture
 * on failure; passing no callback stops a second failure from retrying.
 */
package app.social;

import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class UserLikesImageCallback implements Callback {

    public final String imageUrl;

    public final ImageView imageView;

    public UserLikesImageCallback(UserLikesAdapter userViewsAdapter, String image_url, ImageView imageView)
    {
        this.imageUrl=image_url;
        this.imageView=imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        RequestCreator request = Picasso.get().load(imageUrl);
        request.error(R.drawable.com_facebook_profile_picture_blank_square);
        request.into(imageView, null);
    }
}
