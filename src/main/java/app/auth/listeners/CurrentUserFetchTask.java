/*
 * Fetches the signed-in user's record from a server in the background and hands the text to
 * Authentication. doInBackground sends a GET with the Firebase uid as the uid query parameter. It
 * returns the whole body on HTTP 200, null on any other status, or the string "error" if an
 * exception is thrown. onPostExecute runs on the main thread: it ignores null, shows a toast on
 * "error" and passes anything else to authentication.onResult.
 */
package app.auth.listeners;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.project.fiveminutesdate.Authentication.Authentication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CurrentUserFetchTask extends AsyncTask<Void, String, String> {
    public final Authentication authentication;

    public CurrentUserFetchTask(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public String doInBackground(Void... arg0) {

        HttpURLConnection urlConnection = null;
        String result = null;
        InputStream is = null;
        BufferedReader reader;
        String temp, response = "";
        try {
            URL url = new URL("http://203.0.113.10/get_current_user02.php?uid=" + authentication.firebaseAuth.getUid());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "Mozilla");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A non-200 status leaves result null, so in that case the user sees nothing at all.
            if (urlConnection.getResponseCode() == 200) {
                is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
                // readLine drops line breaks, so a body of "a\nb" arrives as "ab". Bytes are
                // decoded as ISO-8859-1, one character per byte.
                while ((temp = reader.readLine()) != null) {
                    response += temp;
                }
                reader.close();
                Log.d("DATA: ", response);
                result = response;
            }
        } catch (Exception e) {
            Log.d("SPLASHSCREEN", String.valueOf(e.getMessage()));
            e.printStackTrace();
            // A server body that is literally "error" cannot be told apart from this marker and
            // also produces the error toast.
            result = "error";
        } finally {
            try {
                // Disconnect runs before the stream is closed. A failure here is only logged and
                // does not change result.
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.d("SPLASH_2", String.valueOf(e.getMessage()));
            }

        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (result != null) {
            if (result.equals("error")) {
                Toast.makeText(authentication, "Error Occured, Please try again later!", Toast.LENGTH_SHORT).show();
            } else {
                authentication.onResult(result);
            }
        }
    }
}
