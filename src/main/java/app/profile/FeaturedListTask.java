/*
 * Fetches the featured-user list from the server on a background thread and hands the raw response
 * text to ProfileActivity.updateFeaturedUsers. When the background work finishes, onPostExecute
 * tells the activity's featured adapter to redraw. The task holds the activity it was built with
 * and is started through execute(), as InsertResponseListener does after a successful insert.
 * Failures are only logged.
 */
package app.profile;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FeaturedListTask extends AsyncTask<Void, Void, Void> {
    public final ProfileActivity activity;

    public FeaturedListTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL("http://203.0.113.10/featured_users_query_new.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(false);

            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "Mozilla");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            InputStream inputStream;
            // read the response only when the request succeeded
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
                // Lines are joined without separators, so a multi-line body arrives as one string
                // with its line breaks removed.
                String line, output = "";
                while ((line = reader.readLine()) != null) {
                    output += line;
                }
                reader.close();
                inputStream.close();
                ProfileActivity.updateFeaturedUsers(activity, output);
            }
        } catch (final Exception e) {
            // Any exception, such as an I/O error, is only logged; String.valueOf keeps a null
            // message from throwing again.
            Log.d("FEATURED_LIST", String.valueOf(e.getMessage()));
        } finally {
            // The connection stays null only if opening it failed, so disconnect runs just when
            // one was created.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        // Runs on the UI thread after doInBackground even when the request failed, so the adapter
        // redraws with whatever data it already holds.
        activity.featuredAdapter.notifyDataSetChanged();
    }
}
