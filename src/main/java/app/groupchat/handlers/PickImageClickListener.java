/*
 * Opens a chooser for picking any image; the pick comes back to the activity under request code 1.
 */
package app.groupchat.handlers;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class PickImageClickListener implements View.OnClickListener {
    public final CreateGroupChat activity;

    public PickImageClickListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }
}
