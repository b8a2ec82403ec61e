/*
 * Sends a like from the signed-in user to the other user as a form POST on a background thread and
 * reports the outcome to the UserProfil. The body carries two new "Matches" keys and one new
 * "Likes" key, all generated on the client, together with both uids. doInBackground returns the
 * body on status 200, an empty string on any other status, and null only when an exception is
 * thrown. onPostExecute passes any non-null string to profile.onResult and re-enables loveButton
 * only for null; SetLikeClickListener disabled that button before starting the task.
 */
package app.profile2;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.UserActivity.UserProfil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import database.DataStore;

public class SetLikeTask extends AsyncTask<Void, Void, String> {
    public final UserProfil profile;

    public SetLikeTask(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {

            URL url = new URL("http://203.0.113.10/set_like_button3.php");

            // Each push() call makes a separate key, so match_id1 and match_id2 always differ.
            // Pairs are UTF-8 URL-encoded and joined with "&", e.g.
            // match_id1=K1&sender_uid=U1&match_id2=K2&like_id=L1&receiver_uid=U2.
            String param1 = URLEncoder.encode("match_id1", "UTF-8") + "=" +
                    URLEncoder.encode(DataStore.getInstance().getReference("Matches").push().getKey(), "UTF-8") + "&" +
                    URLEncoder.encode("sender_uid", "UTF-8") + "=" +
                    URLEncoder.encode(profile.firebaseAuth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("match_id2", "UTF-8") + "=" +
                    URLEncoder.encode(DataStore.getInstance().getReference("Matches").push().getKey(), "UTF-8") + "&" +
                    URLEncoder.encode("like_id", "UTF-8") + "=" +
                    URLEncoder.encode(DataStore.getInstance().getReference("Likes").push().getKey(), "UTF-8") + "&" +
                    URLEncoder.encode("receiver_uid", "UTF-8") + "=" +
                    URLEncoder.encode(profile.otherUser.uid, "UTF-8");

            byte[] data3 = param1.getBytes("UTF-8");

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Upgrade-Insecure-Requests", "1");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "max-age=0, no-cache");
            conn.setRequestProperty("Content-Length", data3.length + "");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");

            // The writer must be flushed and closed before getResponseCode, which completes the
            // request and blocks until the status arrives.
            OutputStream os = conn.getOutputStream();
            BufferedWriter buff_writer3 = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            buff_writer3.write(param1);

            buff_writer3.flush();
            buff_writer3.close();
            os.close();

            int status = conn.getResponseCode();

            // an empty message is still passed on when the status is not OK
            String message = "";
            if(status == HttpURLConnection.HTTP_OK) {
                String line = "";
                InputStream is = conn.getInputStream();
                BufferedReader buffer_reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));

                // readLine drops line terminators, so the lines are concatenated with no
                // separator.
                while ((line = buffer_reader.readLine()) != null) {
                    message += line;
                }

                buffer_reader.close();
                is.close();
            }

            // A non-200 status returns "" rather than null, so onPostExecute hands it to onResult
            // and does not re-enable the button itself.
            return message;
        }
        catch(Exception e)
        {
            // Every exception, including a null uid that makes encode throw, ends in the null
            // return below, which lets onPostExecute re-enable the button.
            Log.d("SET_LIKE_BUTTON", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including the return inside the try.
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if(result != null) {
            profile.onResult(result);
        } else {
            // Only a null result reaches this branch, so the user can tap again after an
            // exception.
            profile.loveButton.setEnabled(true);
        }
    }
}
