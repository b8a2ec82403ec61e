/*
 * Handles a click by asking for confirmation before a chat is deleted. Yes starts the deletion
 * through DeleteChatConfirmListener, and No closes the dialog through DismissDialogListener.
 */
package app.chat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

public class DeleteChatClickListener implements View.OnClickListener {
    public final ChatConversation conversation;

    public DeleteChatClickListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(conversation);
        // "Are you sure"
        dialogBuilder.setTitle(conversation.getString(R.string.are_you_sure));
        // "Delete chat"
        dialogBuilder.setMessage(conversation.getString(R.string.delete_chat));
        dialogBuilder.setPositiveButton(R.string.yes, new DeleteChatConfirmListener(conversation));
        dialogBuilder.setNegativeButton(R.string.no, new DismissDialogListener(conversation));
        dialogBuilder.show();
    }
}
