/*
 * Closes the publish screen when its back control is tapped, by finishing the held PublishPost
 * activity; the tapped view is ignored.
 */
package comments;

import android.view.View;

import com.project.fiveminutesdate.PublicPosts.PublishPost;

public class BackClickListener implements View.OnClickListener {
    public final PublishPost activity;

    public BackClickListener(PublishPost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
