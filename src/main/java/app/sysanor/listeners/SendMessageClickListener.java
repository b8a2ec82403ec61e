/*
 * Sends the input field's text through the chat, but only when it has non-whitespace content.
 */
package app.sysanor.listeners;

import android.view.View;

import com.project.fiveminutesdate.FivedGame.SysaNor;

public class SendMessageClickListener implements View.OnClickListener {
    public final SysaNor chat;

    public SendMessageClickListener(SysaNor chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        String messageText = chat.messageInput.getText().toString();
        if (messageText.trim().length() > 0) {
            // Runs of two or more whitespace characters collapse to one space, and a lone newline
            // then becomes a space, e.g. "a\nb  c" gives "a b c".
            String cleanedMessage = messageText.replaceAll("\\s{2,}", " ").trim().replace("\n", " ");
            chat.sendChatMessage(cleanedMessage);
        }
    }
}
