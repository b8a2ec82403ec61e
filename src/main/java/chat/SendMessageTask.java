package chat;

import android.os.AsyncTask;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        HttpURLConnection conn = null;
        try {
            String data = "msg_id=" + URLEncoder.encode(message.id, "UTF-8")
                    + "&chat_id=" + URLEncoder.encode(message.chatId, "UTF-8")
                    + "&uid=" + URLEncoder.encode(message.uid, "UTF-8")
                    + "&message_content=" + URLEncoder.encode(message.message, "UTF-8")
                    + "&timestamp=" + URLEncoder.encode(message.time, "UTF-8")
                    + "&seen=" + URLEncoder.encode(message.seen, "UTF-8")
                    + "&attachment=" + URLEncoder.encode(message.attachment, "UTF-8");
            conn = (HttpURLConnection) new URL("http://203.0.113.10/send_message.php").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "not_sent";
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
            return "not_sent";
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
