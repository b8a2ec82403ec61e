/*
 * Dialog button handler that asks the server to unblock the conversation's other user through a
 * UserActionTask, whose reply comes back to the conversation as its listener.
 */
package app.chat;

import android.content.DialogInterface;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.UserActionTask;

public class UnblockUserListener implements DialogInterface.OnClickListener {
    public final ChatConversation conversation;

    public UnblockUserListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserActionTask act = new UserActionTask(conversation, conversation.otherUser);
        act.listener = conversation;
        // The dialog and the button index are ignored; every click sends the same action.
        act.execute("unblock_user");
    }
}
