/*
 * Handles a tap on the publish button by delegating to PublishPost.showPublishConfirmation instead
 * of uploading from here; the view is ignored.
 */
package comments;

import android.view.View;

import com.project.fiveminutesdate.PublicPosts.PublishPost;

public class PublishClickListener implements View.OnClickListener {
    public final PublishPost activity;

    public PublishClickListener(PublishPost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PublishPost.showPublishConfirmation(activity);
    }
}
