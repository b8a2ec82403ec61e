/*
 * Handles the No button with an onClick that does nothing, so the dialog only closes as buttons
 * normally do after a click.
 */
package app.chat;

import android.content.DialogInterface;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ChatConversation conversation) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
