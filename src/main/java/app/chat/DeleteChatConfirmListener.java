/*
 * Handles Yes in the delete dialog by running a UserActionTask under the action "delete_chat". The
 * task is built with the conversation's chatId rather than a user, and the conversation is set as
 * its listener.
 */
package app.chat;

import android.content.DialogInterface;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.UserActionTask;

public class DeleteChatConfirmListener implements DialogInterface.OnClickListener {
    public final ChatConversation conversation;

    public DeleteChatConfirmListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserActionTask act = new UserActionTask(conversation, conversation.chatId);
        act.listener = conversation;
        act.execute("delete_chat");
    }
}
