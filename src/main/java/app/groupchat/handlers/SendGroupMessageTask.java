package app.groupchat.handlers;

import android.os.AsyncTask;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        HttpURLConnection conn = null;
        try {
            String data = "message_id=" + URLEncoder.encode(message.id, "UTF-8")
                    + "&group_id=" + URLEncoder.encode(message.groupId, "UTF-8")
                    + "&message_content=" + URLEncoder.encode(message.message, "UTF-8")
                    + "&uid=" + URLEncoder.encode(message.senderId, "UTF-8")
                    + "&time=" + URLEncoder.encode(message.datetime, "UTF-8");
            conn = (HttpURLConnection) new URL("http://203.0.113.10/send_group_message.php").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder result = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.ISO_8859_1))) {
                for (String line; (line = in.readLine()) != null; ) {
                    result.append(line);
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        conversation.onResult(result);
    }
}
