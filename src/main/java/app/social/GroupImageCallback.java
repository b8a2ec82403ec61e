/*
 * Retries a failed Picasso image load. On error it requests the same URL again into the same
 * circle view, with the blank profile picture as the error image, and passes no callback, so a
 * second failure settles on that picture instead of retrying once more.
 */
package app.social;

import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Callback;

public class GroupImageCallback implements Callback {


    public final String imageUrl;
    public final CircleImageView photoView;

    public GroupImageCallback(GroupConversation conversation, String image_url, CircleImageView imageView) {
        this.imageUrl=image_url;
        this.photoView=imageView;
    }

    public GroupImageCallback(GroupListAdapter adapter, String image_url, CircleImageView imageView) {

        this.imageUrl=image_url;
        this.photoView=imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // The retry sets no network policy, so Picasso's default cache and network handling apply.
        RequestCreator request = Picasso.get().load(imageUrl);
        request.error(R.drawable.com_facebook_profile_picture_blank_square);
        request.into(photoView, null);
    }
}
