/*
 * Asks the user to confirm deleting the image shown in a ShowUserImage screen and, on "yes",
 * starts a UserActionTask with the "delete_image" action. The screen's imageSlot picks which
 * stored field is named, and the same screen object is both the task's context and its listener,
 * so the result comes back to that screen.
 */
package app.profile2;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;

public class DeleteImageClickListener implements View.OnClickListener {
    public final ShowUserImage image;

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(image);
        builder.setTitle("Delete Image");
        builder.setMessage("Are you sure you want to delete current Image?");
        builder.setPositiveButton(image.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Slot 2 maps to "img2" and slot 3 to "img3"; slot 1 or any other value falls
                // through to an empty field name.
                final String field;
                int i = DeleteImageClickListener.this.image.imageSlot;
                if (i == 2) {
                    field = "img2";
                } else if (i != 3) {
                    field = "";
                } else {
                    field = "img3";
                }
                try {
                    UserActionTask dataTask = new UserActionTask(DeleteImageClickListener.this.image, field);
                    // The listener is set before execute so the callback is in place when the task
                    // finishes.
                    dataTask.listener = DeleteImageClickListener.this.image;
                    dataTask.execute("delete_image");
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton(image.getString(R.string.no), null);
        builder.show();
    }

    public DeleteImageClickListener(ShowUserImage image) {
        this.image = image;
    }
}
