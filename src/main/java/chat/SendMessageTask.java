/*
 * The POST runs on AsyncTask's background thread. onPostExecute then hands the result to the
 * conversation on the main thread. Each message field is sent as a named form value.
 */
package chat;

import android.os.AsyncTask;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.ServerRequest;

import models.ChatMessage;

/**
 * Sends one chat message to the server. The reply goes to the conversation: "sent" for a text,
 * "attachment_sent" for a picture, "not_sent" when the request failed.
 */
public class SendMessageTask extends AsyncTask<Void, Void, String> {
    public final ChatConversation conversation;
    public final ChatMessage message;

    public SendMessageTask(ChatConversation conversation, ChatMessage message) {
        this.conversation = conversation;
        this.message = message;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Whatever text the server returns is passed through unchanged, so
            // conversation.onResult must recognise it.
            return ServerRequest.post("http://203.0.113.10/send_message.php", "msg_id", message.id, "chat_id", message.chatId,
                    "uid", message.uid, "message_content", message.message, "timestamp", message.time, "seen", message.seen,
                    "attachment", message.attachment);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the request becomes "not_sent", so a failed send reaches the
            // conversation on the same path as a successful one.
            return "not_sent";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        conversation.onResult(result);
    }
}
