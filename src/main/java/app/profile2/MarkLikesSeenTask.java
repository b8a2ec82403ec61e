/*
 * Tells the server with an HTTP GET that the current user's likes have been seen, using the uid
 * from the ProfileLikes screen's auth. The body is read only to be logged; nothing is passed back
 * to the screen and no onPostExecute is defined.
 */
package app.profile2;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.UserActivity.ProfileLikes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MarkLikesSeenTask extends AsyncTask<Void, Void, Void> {
    public final ProfileLikes likes;

    @Override
    public Void doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10/mark_likes_seen.php?uid=" + this.likes.auth.getUid());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("User-Agent", "Mozilla");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // There is no status check here: HttpURLConnection throws an IOException from
            // getInputStream for error statuses, and that lands in the catch below.
            InputStream stream = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
            String response = "";
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    response = response + line;
                } else {
                    br.close();
                    stream.close();
                    Log.d("READ", response);
                    // Each exit path disconnects the connection itself, since there is no finally
                    // block.
                    connection.disconnect();
                    return null;
                }
            }
        } catch (Exception e) {
            // Exceptions that carry no message are not logged at all.
            if (e.getMessage() != null) {
                Log.d("MARK_READ", String.valueOf(e.getMessage()));
            }
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }

    public MarkLikesSeenTask(ProfileLikes likes) {
        this.likes = likes;
    }
}
