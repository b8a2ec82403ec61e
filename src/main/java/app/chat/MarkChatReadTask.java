/*
 * Tells the server that a chat has been read by sending the other user's uid and the chatId as a
 * GET query on a background thread. Unlike the other tasks here, it reads the body without
 * checking the status code and does not override onPostExecute. The body is only written to the
 * log, and doInBackground returns null in every case, so nothing is reported back to the
 * conversation.
 */
package app.chat;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MarkChatReadTask extends AsyncTask<Void, Void, String> {
    public final ChatConversation conversation;

    public MarkChatReadTask(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public String doInBackground(Void... urls) {
        HttpURLConnection urlConnection = null;
        String response = null;
        try {
            String baseUrl = "http://203.0.113.10/mark_chat_read2.php?uid=";
            // The uid sent is the other user's, not the signed-in user's: uid "u2" and chat "c9"
            // give ?uid=u2&chat_id=c9.
            String uid = conversation.otherUser.uid;
            String chatId = "&chat_id=" + conversation.chatId;
            String fullUrl = baseUrl + uid + chatId;

            URL url = new URL(fullUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "Mozilla");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // getInputStream throws on an error status, so a failed request lands in the catch
            // block rather than being read.
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
            String line;
            String body = "";
            while ((line = bReader.readLine()) != null) {
                body += (line);
            }
            response = body;
            bReader.close();
            inputStream.close();
            // This log line is the only place the response body goes.
            Log.d("READ", response);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d("MARK_READ", String.valueOf(e.getMessage()));
            }
        } finally {
            // close connection
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
