/*
 * Handles the No button by calling dismiss on the DialogInterface it is given, which closes the
 * dialog explicitly.
 */
package app.chat;

import android.content.DialogInterface;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(ChatConversation conversation) {
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        d.dismiss();
    }
}
