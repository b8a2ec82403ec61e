/*
 * Posts one group message to the server off the main thread, sending its id, group id, text,
 * sender uid and time as form fields, then hands the reply to the conversation on the main thread.
 */
package app.groupchat.handlers;

import android.os.AsyncTask;

import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.ServerRequest;

import messages.ChatMessage;

/**
 * Sends one group message; the server's reply ("sent" on success) goes to the conversation.
 */
public class SendGroupMessageTask extends AsyncTask<Void, Void, String> {
    public final GroupConversation conversation;
    public final ChatMessage message;

    public SendGroupMessageTask(GroupConversation conversation, ChatMessage message) {
        this.conversation = conversation;
        this.message = message;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return ServerRequest.post("http://203.0.113.10/send_group_message.php", "message_id", message.id,
                    "group_id", message.groupId, "message_content", message.message, "uid", message.senderId,
                    "time", message.datetime);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure reaches onResult as the string "error" instead of as an exception.
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecute runs on the main thread, so the conversation can update its views from
        // here.
        conversation.onResult(result);
    }
}
