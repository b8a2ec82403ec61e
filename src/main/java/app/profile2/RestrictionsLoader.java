/*
 * Fetches another user's match restrictions and pictures and shows them on the UserProfil screen.
 * doInBackground sends a GET with that user's uid and returns the body, or null on a non-200
 * status or any exception. onPostExecute parses the JSON on the UI thread. On success 1 it fills
 * the profile's filter fields and texts, then applies restrictions and sets up pictures; otherwise
 * it shows "None" and marks the user eligible.
 */
package app.profile2;

import android.os.AsyncTask;
import android.util.Log;

import com.project.fiveminutesdate.UserActivity.UserProfil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestrictionsLoader extends AsyncTask<Void, Void, String> {

    public final UserProfil profile;

    public RestrictionsLoader(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    public String doInBackground(Void... params) {

        HttpURLConnection conn = null;
        String result = null ;
        try {
            // The uid is URL-encoded before it is placed in the query string.
            String link = "http://203.0.113.10/get_user_restr1.php?uid="
                    + URLEncoder.encode(String.valueOf(profile.otherUser.uid), "UTF-8");
            URL url =  new URL(link);
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Only a 200 reply is read. Any other status leaves result null, which onPostExecute
            // handles the same way as a failed request.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream inputStream = conn.getInputStream();
                // Lines are decoded as ISO-8859-1 and joined with no separator, so line breaks in
                // the reply are dropped.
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
            Log.d("FEED", String.valueOf(e.getMessage()));

        }finally {
            if (conn != null){
                conn.disconnect();
            }

        }
        return null;
    }

    @Override
    public void onPostExecute(String result1) {

        if (result1 != null) {
            try {
                JSONObject jsonObject = new JSONObject(result1);
                int success  = jsonObject.getInt("success");
                if (success == 1) {
                    JSONArray result = jsonObject.getJSONArray("info");
                    JSONObject temp;

                    // Fields are overwritten on every pass, so they keep the last entry's values,
                    // while each text gets one append per entry.
                    for (int i = 0; i < result.length(); i++) {
                        temp = result.getJSONObject(i);
                        profile.genderFilter = temp.getString("gender_restr");
                        profile.continentFilter = temp.getString("continent_restr");
                        profile.countriesFilter = temp.getString("blocked_countries");
                        profile.ageFilter = temp.getString("age_restr");
                        profile.featuredFlag = temp.getString("verified");
                        profile.firstPicture = temp.getString("img2");
                        profile.secondPicture = temp.getString("img3");

                        profile.ageRestrictionText.append(profile.ageFilter);
                        // A stored "all" is shown as "None"; any other continent value is shown as
                        // stored.
                        if(profile.continentFilter.equals("all"))
                            profile.continentRestrictionText.append("None");
                        else profile.continentRestrictionText.append(profile.continentFilter);
                        profile.genderRestrictionText.append(profile.genderFilter);
                        profile.countriesRestrictionText.append(profile.countriesFilter);

                    }

                    // These calls run once after the loop, when the filter and picture fields are
                    // already set.
                    UserProfil.applyRestrictions(profile);
                    UserProfil.setupPictures(profile);

                } else {
                    profile.ageRestrictionText.append("None");
                    profile.continentRestrictionText.append("None");
                    profile.genderRestrictionText.append("None");
                    profile.countriesRestrictionText.append("None");
                    // Any success value other than 1 gives "None" for all four restrictions and
                    // sets eligible. A parse error leaves eligible as it was.
                    profile.eligible = true ;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // This sits outside the try, so the dialog closes even when the reply is null or is not
        // valid JSON.
        profile.loadingDialog.dismiss();
    }

}
