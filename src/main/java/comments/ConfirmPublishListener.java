/*
 * Positive button handler of the publish confirmation; it calls the static PublishPost.uploadPost
 * with the activity's cropped picture, typed text and UTC timestamp.
 */
package comments;

import android.content.DialogInterface;

import com.project.fiveminutesdate.PublicPosts.PublishPost;

/**
 * The confirmation's "yes": with a cropped picture, the buttons wait and the loading dialog shows
 * until the server answers.
 */
public class ConfirmPublishListener implements DialogInterface.OnClickListener {
    public final PublishPost activity;

    public ConfirmPublishListener(PublishPost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.croppedUri != null) {
            activity.publishButton.setEnabled(false);
            activity.backButton.setEnabled(false);
            activity.loadingDialog.show();
        }
        // The upload starts with or without a picture; when croppedUri is null the buttons stay
        // enabled and no loading dialog appears.
        PublishPost.uploadPost(activity, activity.croppedUri, activity.contentInput.getText().toString(),
                activity.getUtcTimestamp());
    }
}
