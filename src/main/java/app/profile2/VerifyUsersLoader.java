/*
 * Loads the users waiting for verification onto the VerifyProfiles screen. doInBackground GETs the
 * list and returns the raw body, or null on a non-200 status or any exception. onPostExecute
 * parses the JSON on the UI thread. When success is 1 it builds one VerificationRequest per
 * "users" entry with an age computed from the birthdate, appends each to the screen's list and
 * notifies the adapter.
 */
package app.profile2;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.UserActivity.VerifyProfiles;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import models.VerificationRequest;

public class VerifyUsersLoader extends AsyncTask<Void, Void, String> {

    public final VerifyProfiles profiles;

    public VerifyUsersLoader(VerifyProfiles profiles) {
        this.profiles = profiles;
    }

    @Override
    public String doInBackground(Void... params) {

        HttpURLConnection conn = null;
        String result = null ;
        try {

            String link = "http://203.0.113.10/get_users_to_verify.php";
            URL url =  new URL(link);
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Only a 200 reply is read. Other statuses leave result null, so nothing is added and
            // the adapter is not notified.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream inputStream = conn.getInputStream();
                // Lines are decoded as ISO-8859-1 and joined without separators.
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
                String line;
                result = "";
                while ((line=rd.readLine()) != null){
                    result += line;
                }

                rd.close(); inputStream.close();
            }

            return result;
        }catch (Exception e){
            Log.d("VerfUsers", String.valueOf(e.getMessage()));

        }finally {
            if (conn != null){
                conn.disconnect();
            }

        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int success  = jsonObject.getInt("success");

                if (success == 1) {

                    JSONArray result2 = jsonObject.getJSONArray("users");

                    // Entries are appended to whatever the list already holds; nothing is cleared
                    // here.
                    for (int i = 0; i < result2.length(); i++) {
                        JSONObject temp = result2.getJSONObject(i);

                        // getString throws on a missing key, which jumps to the catch. Users added
                        // before that entry stay in the list, but the adapter is not notified.
                        String uid = temp.getString("uid");
                        String verification_img = temp.getString("verification_img") ;
                        String picture = temp.getString("picture");
                        String name = temp.getString("name");
                        String gender = temp.getString("gender");
                        String birthdate = temp.getString("birthdate");
                        String latitude = temp.getString("latitude");
                        String longitude = temp.getString("longitude") ;

                        // The age is passed as text, so a calculateAge result of 27 becomes "27".
                        VerificationRequest profile2 = new VerificationRequest(uid, verification_img, picture, name, gender, "" + VerifyProfiles.calculateAge(profiles, birthdate), latitude, longitude);

                        profiles.profiles.add(profile2) ;
                    }

                }

                // This runs for any success value, so the list is redrawn even when nothing was
                // added.
                profiles.adapter.notifyDataSetChanged();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
