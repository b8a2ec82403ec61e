package app.social;

import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import callbacks.ImageLoadCallback;

/**
 * Image callback for group rows that does nothing on success.
 */
public class GroupImageCallback implements ImageLoadCallback {


    public final String imageUrl;
    public final CircleImageView photoView;

    public GroupImageCallback(GroupChatAdapter2 groupChatAdapter2, String image_url, CircleImageView imageView) {

        this.imageUrl=image_url;
        this.photoView=imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // On failure the same URL is requested again with the blank profile drawable and a null
        // callback. A second failure ends there without another retry.
        RequestCreator request = Picasso.get().load(imageUrl);
        request.b(R.drawable.com_facebook_profile_picture_blank_square);
        request.into(photoView, null);
    }
}
