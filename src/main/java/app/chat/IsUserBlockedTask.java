/*
 * Asks the server whether the signed-in user has blocked the other user, running the GET on a
 * background thread and passing the body to the conversation's onResult on the main thread. It
 * follows the same request and read steps as AmIBlockedTask with the two uids swapped: here the
 * signed-in user is sender_uid and the other user is receiver_uid. Both tasks report through the
 * same onResult.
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

public class IsUserBlockedTask extends AsyncTask<Void, Void, String> {
    public final ChatConversation conversation;

    public IsUserBlockedTask(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public String doInBackground(Void... urls) {
        String response = null;
        HttpURLConnection urlConnection = null;
        try {
            String baseUrl = "http://203.0.113.10/is_user_blocked.php?sender_uid=";
            String senderParam = conversation.auth.getUid();
            String receiverParam = "&receiver_uid=";
            String receiverValue = conversation.otherUser.uid;
            // With the signed-in uid "u1" and the other uid "u2", the query ends
            // ?sender_uid=u1&receiver_uid=u2.
            String fullUrl = baseUrl + senderParam + receiverParam + receiverValue;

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
            int statusCode = urlConnection.getResponseCode();
            // Only a 200 reply is read; anything else returns null and suppresses the callback.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // request successful - read the response
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
                String line;
                String body = "";
                while ((line = bReader.readLine()) != null) {
                    // Terminators are dropped as lines are appended, so a multi-line body arrives
                    // as one run of text.
                    body += (line);
                }
                bReader.close();
                inputStream.close();
                response = body;
                // response from HTTP GET request saved
            }
        } catch (Exception e) {
            // Failures are logged and printed, and the null response then stops onPostExecute from
            // calling back.
            Log.d("isUserBlocked", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } finally {
            // close connection
            if (urlConnection != null) {
                // disconnect is wrapped so that an exception while closing is logged under its own
                // tag. Without the wrap it would escape the finally block and replace the return
                // of response.
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    Log.d("isUserBlocked_2", String.valueOf(e.getMessage()));
                }
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(String response) {
        if (response == null) {
            return;
        }
        conversation.onResult(response);
    }
}
