/*
 * Fetches the signed-in user's activity totals over HTTP on a background thread and shows them on
 * the main page's chat badge. doInBackground sends a GET keyed by the page's auth uid and returns
 * the whole body only on HTTP 200, or null on any other status or exception. onPostExecute runs on
 * the UI thread, parses that body as JSON and updates page.chatBadge.
 */
package app.fiveminutes.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.MainPage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeCountTask extends AsyncTask<Void, Void, String> {

    public final MainPage page;

    public BadgeCountTask(MainPage page) {
        this.page = page;
    }

    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        String result = null;
        try {
            //Connect
            URL url = new URL("http://203.0.113.10/account_total.php?uid=" + page.auth.getUid());
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "Mozilla");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //Response Code
            int iResponseCode = urlConnection.getResponseCode();
            if (iResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                // Lines are joined without their line breaks, which keeps JSON valid but drops any
                // newlines inside string values.
                BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
                String response = "";
                String tmpstr = "";
                while (true) {
                    tmpstr = br.readLine();
                    if (tmpstr == null) break;
                    response += tmpstr;
                }
                br.close();
                is.close();
                result = response;

            }
        } catch (Exception ex) {
            // Connection, URL and read failures are only logged; result stays null.
            Log.d("GETBADGEMAINPAGE", String.valueOf(ex.getMessage()));
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return result;
    }

    @Override
    public void onPostExecute(String result)  {

        // Any parse or lookup failure, such as a missing counter or activity key, is printed and
        // leaves the badge as it was.
        try {
            JSONObject json = new JSONObject(result);
            // Only a counter of exactly 1 leads to badge changes; any other value skips them.
            if (json.getInt("counter") == 1) {
                JSONArray jsonArray = json.getJSONArray("activity");
                // Each entry overwrites the badge, so with totals "4" then "0" the badge is first
                // set to 4 and then hidden; the last entry decides.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject content = jsonArray.getJSONObject(i);
                    int cnt = 0;
                    try {
                        // A non-numeric total such as "n/a" makes parseInt throw, cnt stays 0 and
                        // the badge is hidden.
                        cnt = Integer.parseInt(content.getString("total"));
                    } catch (Exception ignored) {
                    }
                    if (cnt > 0) {
                        page.chatBadge.setNumber(cnt);
                    } else {
                        page.chatBadge.setVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
