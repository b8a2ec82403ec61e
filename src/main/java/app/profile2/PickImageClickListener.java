/*
 * Opens a system chooser for any image type via ACTION_GET_CONTENT, started from the ShowUserImage
 * screen with request code 1, so the chosen image comes back to that screen's onActivityResult.
 */
package app.profile2;

import android.content.Intent;
import android.view.View;


import com.project.fiveminutesdate.UserActivity.ShowUserImage;

public class PickImageClickListener implements View.OnClickListener {
    public final ShowUserImage image;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        image.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    public PickImageClickListener(ShowUserImage image) {
        this.image = image;
    }
}
