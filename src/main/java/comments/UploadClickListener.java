/*
 * Opens a system chooser for any image content when the upload control is tapped.
 */
package comments;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.PublishPost;

public class UploadClickListener implements View.OnClickListener {
    public final PublishPost activity;

    public UploadClickListener(PublishPost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back to the activity's onActivityResult under request code 1, so
        // that handler has to check for 1.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }
}
