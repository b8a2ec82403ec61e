/*
 * Dialog handler that passes the picked picture URI, the typed name and description, and the
 * stored native language to CreateGroupChat.createGroup.
 */
package app.groupchat.handlers;

import android.content.DialogInterface;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

/**
 * The confirmation's "yes": with a cropped picture, the button waits and the loading dialog shows
 * until the server answers.
 */
public class CreateGroupClickListener implements DialogInterface.OnClickListener {
    public final CreateGroupChat activity;

    public CreateGroupClickListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a picture, outputUri is null; createGroup still runs, but the button stays
        // enabled and no loading dialog shows.
        if (activity.outputUri != null) {
            activity.createButton.setEnabled(false);
            activity.loadingDialog.show();
        }
        // "English" is used when no native_language preference is saved.
        CreateGroupChat.createGroup(activity, activity.outputUri, activity.groupName.getText().toString(),
                activity.groupDescription.getText().toString(), activity.prefs.getString("native_language", "English"));
    }
}
