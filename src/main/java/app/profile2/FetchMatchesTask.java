/*
 * Loads the signed-in user's matches with a GET carrying their uid and passes the whole response
 * body to MatchesActivity.parseMatches on the background thread. onPostExecute then runs on the UI
 * thread, reads activity.match_users to choose between the "no users found" view and the list,
 * always hides the loading view, and tells matchesLoader to refresh. Exceptions and non-200
 * statuses are only logged, so the screen then reflects whatever match_users already held.
 */
package app.profile2;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.project.fiveminutesdate.UserActivity.MatchesActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FetchMatchesTask extends AsyncTask<Void, Void, Void> {
    public final MatchesActivity activity;

    public FetchMatchesTask(MatchesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        URL url;
        HttpURLConnection conn = null;

        try {
            // The uid is appended by plain string concatenation, so a null uid becomes the literal
            // text "null" in the query.
            url = new URL("http://203.0.113.10/get_profile_matches3.php?uid=" + activity.auth.getUid());

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            int status = conn.getResponseCode();

            if(status == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader buffer_reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
                String line = "", message = "";

                while ((line = buffer_reader.readLine()) != null) {
                    message += line;
                }

                buffer_reader.close();
                is.close();

                // Called here on the background thread with the body joined line by line without
                // separators.
                MatchesActivity.parseMatches(activity, message);
            }
        } catch (Exception e) {
            Log.d("MATCHES", String.valueOf(e.getMessage()));
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // An empty list, e.g. after a failed request with nothing loaded before, shows the
        // empty-state view; one or more entries hide both status views.
        if (activity.match_users.size() == 0) {

            activity.no_users_found.setVisibility(View.VISIBLE);
            activity.load_matches.setVisibility(View.GONE);

        } else {

            activity.load_matches.setVisibility(View.GONE);
            activity.no_users_found.setVisibility(View.GONE);
        }
        // Called in both branches so the list redraws from the current match_users contents.
        activity.matchesLoader.notifyDataSetChanged();
    }
}
