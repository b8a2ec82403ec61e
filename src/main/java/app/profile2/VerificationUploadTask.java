/*
 * Uploads the verification photo as a URL-encoded form POST of the user's uid, the activity's
 * encodedPhoto and the image name. doInBackground returns the body on HTTP 200, the status code as
 * text otherwise, or the exception message, so it never returns null. onPostExecute treats any
 * reply containing "success" as accepted: it stores "p" under "verified", shows a toast, shows the
 * interstitial if ready and finishes the activity.
 */
package app.profile2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.project.fiveminutesdate.UserActivity.VerificationActivity;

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

import analytics.Analytics;

public class VerificationUploadTask extends AsyncTask<Void, Void, String> {

    public final String imageName;
    public final VerificationActivity activity ;

    public VerificationUploadTask(VerificationActivity activity, String name) {

        this.activity = activity;
        imageName = name ;
    }

    @Override
    public String doInBackground(Void... params) {

        HttpURLConnection conn = null;
        try {

            final String link = "http://203.0.113.10/upload_verification_img.php" ;
            // Each name and value is URL-encoded and the pairs are joined with "&", giving
            // uid=U&encoded_string=E&image_name=K.jpg. The encoding matters because Base64 text
            // holds "+", "/", "=" and line breaks.
            String data = URLEncoder.encode("uid", "UTF-8") + "=" +
                    URLEncoder.encode(activity.auth.getUid(), "UTF-8");

            data += "&" + URLEncoder.encode("encoded_string", "UTF-8") + "=" +
                    URLEncoder.encode(activity.encodedPhoto, "UTF-8");

            data += "&" + URLEncoder.encode("image_name", "UTF-8") + "=" +
                    URLEncoder.encode(imageName, "UTF-8");

            // The byte array is used only for the Content-Length header; the body itself is
            // written from data through the writer.
            byte[] postData = data.getBytes(StandardCharsets.UTF_8);

            URL url =  new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            // A chunk length of 0 selects the default chunk size, so the body is streamed instead
            // of being buffered whole.
            conn.setChunkedStreamingMode(0);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding","identity");
            conn.setRequestProperty("Content-Length", "" + postData.length);
            conn.setRequestProperty("User-Agent","Mozilla");
            conn.setRequestProperty("Accept","*/*");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);


            // The whole body is written and the streams closed before getResponseCode, which sends
            // the request and waits for the reply.
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)
            );
            writer.write(data);
            writer.flush();
            writer.close();
            outputStream.close();

            // A non-200 status returns the code itself, for example "500". That text has no
            // "success" in it, so it ends as an error toast.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream inputStream = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
                String line;
                String result = "";
                while ((line=rd.readLine()) != null){
                    result += line;
                }
                rd.close();
                return result;
            }else {
                //Error handling
                return "" + conn.getResponseCode();
            }
        }catch (Exception e){
            // String.valueOf turns a null message into "null", so a failure still yields a string.
            return String.valueOf(e.getMessage());
        }finally {
            if (conn != null){
                conn.disconnect();
            }

        }

    }

    @Override
    public void onPostExecute(String result) {

        if(result != null) {
            // This is a plain substring test, so any reply text containing "success" counts as
            // accepted.
            if (result.contains("success")) {
                activity.loadingDialog.dismiss();
                Analytics.put(activity.prefs, "verified", "p");
                Toast.makeText(activity, "Pending Verification !", Toast.LENGTH_SHORT).show() ;

                // The ad is shown only if it is already loaded; the activity finishes either way.
                if (activity.interstitialAd.isReady()) {
                    activity.interstitialAd.show() ;
                }
                activity.finish();
            } else {
                activity.loadingDialog.dismiss();
                Toast.makeText(activity, "Error Occured, Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
