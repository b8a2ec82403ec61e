/*
 * Fetches the current user's profile likes with an HTTP GET on a background thread, keyed by the
 * uid from the ProfileLikes screen's auth. doInBackground fills the response field only on status
 * 200. onPostExecute then runs on the UI thread: it hands any body to the screen's
 * parseLikesResponse, hides the loading bar, shows or hides the empty-likes text according to the
 * screen's likes list, and refreshes the adapter.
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

public class LoadProfileLikesTask extends AsyncTask<Void, Void, Void> {
    public final ProfileLikes likes;
    public String response;

    @Override
    public Void doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10/get_profile_likes1.php?uid=" + this.likes.auth.getUid());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("User-Agent", "Mozilla");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Any status other than 200 leaves response null, so nothing is parsed later.
            if (connection.getResponseCode() == 200) {
                InputStream stream = connection.getInputStream();
                // Lines are decoded as ISO-8859-1 and joined without separators, so line breaks in
                // the body are lost.
                BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
                String response = "";
                while (true) {
                    String line = br.readLine();
                    if (line != null) {
                        response = response + line;
                    } else {
                        br.close();
                        stream.close();
                        this.response = response;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LIKES", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (this.response != null) {
            this.likes.parseLikesResponse(this.response);
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so the loading bar is always hidden and the "no
        // likes" text shows only when the list is empty, for example after a failed request with
        // nothing already loaded.
        int i = 8;
        if (this.likes.likes.size() == 0) {
            this.likes.loadingBar.setVisibility(i);
            this.likes.noLikesText.setVisibility(0);
        } else {
            this.likes.loadingBar.setVisibility(i);
            this.likes.noLikesText.setVisibility(i);
        }
        this.likes.likesAdapter.notifyDataSetChanged();
    }

    public LoadProfileLikesTask(ProfileLikes likes) {
        this.likes = likes;
    }
}
