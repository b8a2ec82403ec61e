/*
 * Loads the current user's record on a background thread after OTP sign-in and hands it to the
 * authentication screen. The GET request is keyed by the uid from authentication.firebaseAuth. The
 * task returns the body on HTTP 200, the marker "error" on an exception and null on any other
 * status. onPostExecute runs on the UI thread and maps these three outcomes onto the screen.
 */
package app.fiveminutes.callbacks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.project.fiveminutesdate.OTPAuthentication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CurrentUserTask extends AsyncTask<Void, Void, String> {

    public final OTPAuthentication authentication;

    public CurrentUserTask(OTPAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        String result = null;
        try {
            //Connect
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

            //Response Code
            int iResponseCode = urlConnection.getResponseCode();
            if (iResponseCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
                String data = "";
                String tmpstr = "";
                while (true) {
                    tmpstr = br.readLine();
                    if (tmpstr == null) break;
                    data += tmpstr;
                }
                br.close();

                Log.d("DATA: ", data);
                result = data;
            }
        } catch (Exception ex) {
            Log.d("SPLASHSCREEN", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
            // The literal "error" marks a failed request; a server body that is exactly "error" is
            // handled the same way in onPostExecute.
            result = "error";
        } finally {
            // Cleanup errors are only logged, so they never replace the result already chosen
            // above.
            try {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (is != null)
                    is.close();
            } catch (Exception ex) {
                Log.d("SPLASH_2", String.valueOf(ex.getMessage()));
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(String r) {
        // A null result, which comes from a non-200 status, takes neither branch.
        if (r != null) {
            if (r.equals("error")) {
                // Closes the loading dialog before the toast so the user can retry.
                authentication.loaddialog.dismiss();
                Toast.makeText(authentication, "Error Occured, Please try again later!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any other string is passed unparsed to handleResponse.
            authentication.handleResponse(r);
        }

    }
}
