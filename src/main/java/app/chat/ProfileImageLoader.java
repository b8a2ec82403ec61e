/*
 * Picasso callback that makes a second attempt when an image load fails. onError loads the same
 * URL into the same ImageView again, this time with a blank profile drawable as the error image.
 * It passes a null callback, so a second failure does not come back here.
 */
package app.chat;

import android.widget.ImageView;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Callback;

public class ProfileImageLoader implements Callback {
    public final String imageUrl;
    public final ImageView imageView;

    @Override
    public void onSuccess() {
        // nothing to do
    }

    @Override
    public void onError(Exception e) {
        RequestCreator creator = Picasso.get().load(imageUrl);
        creator.error(R.drawable.com_facebook_profile_picture_blank_square);
        creator.into(imageView, null);
    }

    public ProfileImageLoader(ChatConversation conversation, String imageUrl, ImageView imageView) {
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }
}
