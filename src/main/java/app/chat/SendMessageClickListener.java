/*
 * Handles the send button by applying a flood rule before sendText is called with the trimmed
 * input. With two or more messages in the chat it always sends. With exactly one, it sends only
 * when that message came from the other user, and otherwise shows the avoid-flood dialog. With an
 * empty chat it sends the opening message only while MainPage.firstMessageAllowed is set, then
 * starts a 30-second FlagCountdownTimer.
 */
package app.chat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.fiveminutes.callbacks.FlagCountdownTimer;

import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

import models.ChatMessage;

public class SendMessageClickListener implements View.OnClickListener {
    public final ChatConversation conversation;

    public SendMessageClickListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View view) {
        String message;
        AlertDialog.Builder builder;
        if (conversation.messages.size() != 0) {
            if (conversation.messages.size() != 1) {
                message = conversation.messageInput.getText().toString();
                // Blank or whitespace-only input is ignored without any dialog.
                if (message.trim().length() <= 0) {
                    return;
                }
                conversation.sendText(message.trim());
                return;
            }

            // with a single message in the chat, a second one is only allowed if the other user wrote it
            boolean notSentByMe = true;
            // With one message the loop checks just that message; a uid equal to the signed-in uid
            // blocks the send.
            for (ChatMessage chatMessage : conversation.messages) {
                if (chatMessage.uid.equals(conversation.auth.getUid())) {
                    notSentByMe = false;
                    break;
                }
            }
            if (notSentByMe) {
                message = conversation.messageInput.getText().toString();
                if (message.trim().length() <= 0) {
                    return;
                }
                conversation.sendText(message.trim());
                return;
            }
            builder = new AlertDialog.Builder(conversation);
            // avoid flood message
            builder.setMessage(conversation.getString(R.string.avoid_flood));
            builder.setNegativeButton("Ok", null);
            builder.show();
        } else {
            // First message being sent
            if (MainPage.firstMessageAllowed) {
                message = conversation.messageInput.getText().toString();
                // A blank first message returns before the timer is created, so only a real send
                // starts it.
                if (message.trim().length() <= 0) {
                    return;
                }
                conversation.sendText(message.trim());

                // 30 * 1000 ms in total with a 1000 ms tick, so 30 seconds counted in one-second
                // steps.
                FlagCountdownTimer timer = new FlagCountdownTimer(30 * 1000, 1000);
                timer.start();
            } else {
                builder = new AlertDialog.Builder(conversation);
                // wait message
                builder.setMessage(conversation.getString(R.string.wait_message));
                builder.setNegativeButton("Ok", null);
                builder.show();
            }
        }
    }
}
