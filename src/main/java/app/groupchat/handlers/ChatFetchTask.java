/*
 * Downloads a group's chat history off the UI thread and hands it to the conversation activity.
 * doInBackground issues a plain GET for the group in conversation.group.groupId and returns the
 * response body, or null on failure; onPostExecute then runs on the UI thread and forwards a
 * non-null body to conversation.onResult. A failed or non-200 request therefore produces no
 * callback at all.
 */
package app.groupchat.handlers;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ChatFetchTask extends AsyncTask<Void, Void, String> {
    public final GroupConversation conversation;

    public ChatFetchTask(GroupConversation activity) {
        this.conversation = activity;
    }

    @Override
    public String doInBackground(Void... voids) {
        HttpURLConnection httpConn = null;
        try {
            // The group id is appended to the query string as-is, with no URL encoding.
            URL url = new URL("http://203.0.113.10/get_group_chat.php?group_id=" + conversation.group.groupId);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Connection", "close");
            httpConn.setRequestProperty("User-Agent", "Mozilla");
            httpConn.setRequestProperty("Accept", "*/*");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConn.getInputStream();
                // Bytes are decoded as ISO-8859-1, which maps every byte to one char, and readLine
                // strips line terminators, so a body "a\nb" arrives as "ab".
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
                String line = "";
                String data = "";
                while ((line = bufReader.readLine()) != null) {
                    data += line;
                }
                bufReader.close();
                inputStream.close();
                return data;
            }
        } catch(Exception e) {
            if (e.getMessage() != null)
                Log.d("getChatFromDb", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } finally {
            if (httpConn != null)
                httpConn.disconnect();
        }
        // Reached on any non-200 status or after an exception, so the caller sees null in both
        // cases.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        // A null result is dropped silently, so onResult is never called with null.
        if (result != null) {
            conversation.onResult(result);
        }
    }
}
