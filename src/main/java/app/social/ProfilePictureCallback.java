/*
 * Retries a profile picture after a cache-only Picasso load fails, loading the same url with
 * Picasso's default policy. One constructor takes a CommentsActivity and one a UserListAdapter;
 * both keep only the url and the target view.
 */
package app.social;

import android.widget.ImageView;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class ProfilePictureCallback implements Callback {

    public final String url;
    public final ImageView imageView;

    public ProfilePictureCallback(CommentsActivity activity, String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    public ProfilePictureCallback(UserListAdapter adapter, String url, ImageView imageView) {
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
        // With a null callback, a failure here shows the blank error drawable and nothing retries
        // again.
        creator.into(this.imageView, null);
    }
}
