/*
 * Resolves the saved latitude and longitude to a country and continent, stores them on the
 * activity and in preferences, then posts the location together with the user's matching
 * preferences to the server as a form-encoded request. Country name and code come from the first
 * Geocoder result, and the continent is looked up by country code in the activity's continents
 * JSON. Everything runs in doInBackground. The server reply is returned as a string, or null on
 * failure, and onPostExecute ignores it.
 */
package app.profile;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UpdateLocationTask extends AsyncTask<Void, Void, String> {
    public final ProfileActivity activity;

    public UpdateLocationTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... unused) {
        InputStream is ;
        // Defined URL  where to send data
        URL url;

        try {
            // The JSON is parsed before geocoding, so malformed continent data also lands in the
            // catch block and marks both fields Unknown.
            final JSONObject loadedObject = new JSONObject(activity.continentsJson);
            final Geocoder geocoder = new Geocoder(activity.getContext(), Locale.ENGLISH);
            final List<Address> addresses;
            // Coordinates default to "0.0" when missing, so an unset location geocodes the point
            // 0,0; at most one address is requested.
            addresses = geocoder.getFromLocation(Double.parseDouble(activity.preferences.getString("latitude", "0.0")), Double.parseDouble(activity.preferences.getString("longitude", "0.0")), 1);
            // When no address is found, country and continent keep whatever values the activity
            // already held.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                final String countryCode = address.getCountryCode();
                activity.country = address.getCountryName();
                Log.d("CountryName: ", activity.country);
                // A country code missing from the JSON makes getString throw, so the catch resets
                // both fields to Unknown even though a country name was found.
                activity.continent = loadedObject.getString(countryCode);
            }
        } catch (final Exception e) {
            activity.continent = "Unknown";
            activity.country = "Unknown";
            e.printStackTrace();
        }
        // Saved after the lookup in every case, so preferences hold the same values that are sent
        // below.
        activity.preferences.edit().putString("country", activity.country).apply();
        activity.preferences.edit().putString("continent", activity.continent).apply();
        HttpURLConnection httpcon = null;

        // Calling webservice
        try {
            // Sent as min-max; with no saved limits this is "18-79".
            String ageRestriction = activity.preferences.getInt("ageMinRestr", 18) + "-" + activity.preferences.getInt("ageMaxRestr", 79);
            String continentRestriction = activity.preferences.getString("continent_restr", "all");
            String gender_limit = activity.preferences.getString("gender_limit", "both");
            // Defaults are all continents, both genders and an empty blocked-country list.
            String country_block = activity.preferences.getString("blocked_countries", "");


            url = new URL("http://203.0.113.10/update_location3.php");
            // Encoded String
            String data = URLEncoder.encode("uid", "UTF-8") + "="
                    + URLEncoder.encode(activity.user.getUid(), "UTF-8");
            data += "&" + URLEncoder.encode("latitude", "UTF-8") + "="
                    + URLEncoder.encode(activity.preferences.getString("latitude", "0.0"), "UTF-8");
            data += "&" + URLEncoder.encode("longitude", "UTF-8") + "="
                    + URLEncoder.encode(activity.preferences.getString("longitude", "0.0"), "UTF-8");
            data += "&" + URLEncoder.encode("last_seen", "UTF-8") + "="
                    + URLEncoder.encode(activity.currentTimestamp(), "UTF-8");
            data += "&" + URLEncoder.encode("continent", "UTF-8") + "="
                    + URLEncoder.encode(activity.continent, "UTF-8");
            data += "&" + URLEncoder.encode("country", "UTF-8") + "="
                    + URLEncoder.encode(activity.country, "UTF-8");
            data += "&" + URLEncoder.encode("age_restr", "UTF-8") + "="
                    + URLEncoder.encode(ageRestriction, "UTF-8");
            data += "&" + URLEncoder.encode("continent_restr", "UTF-8") + "="
                    + URLEncoder.encode(continentRestriction, "UTF-8");
            data += "&" + URLEncoder.encode("gender_restr", "UTF-8") + "="
                    + URLEncoder.encode(gender_limit, "UTF-8");
            data += "&" + URLEncoder.encode("blocked_countries", "UTF-8") + "="
                    + URLEncoder.encode(country_block, "UTF-8");
            // The body is turned into bytes first so its exact length can set both the streaming
            // mode and the Content-Length header.
            final byte[] bytes = data.getBytes("UTF-8");

            httpcon = (HttpURLConnection) url.openConnection();

            // Fixed-length streaming needs the written body to match bytes.length exactly, which
            // holds because the writer below also uses UTF-8.
            httpcon.setFixedLengthStreamingMode(bytes.length);
            httpcon.setRequestMethod("POST");
            httpcon.setRequestProperty("Connection", "close");
            httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpcon.setRequestProperty("Accept-Encoding", "identity");
            httpcon.setRequestProperty("Content-Length", "" + bytes.length);
            httpcon.setRequestProperty("User-Agent", "Mozilla");
            httpcon.setRequestProperty("Accept", "*/*");

            // These flags must be set before getOutputStream opens the connection, since changing
            // them afterward throws.
            httpcon.setDoOutput(true);
            httpcon.setDoInput(true);
            httpcon.setUseCaches(false);

            OutputStream os = httpcon.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();

            // Reading data from Server
            is = httpcon.getInputStream();
            // The reply is read as ISO-8859-1 and its lines joined without separators, so a
            // multi-line reply comes back as one line.
            final BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
            String line;
            String response = "";
            while ((line = rd.readLine()) != null) {
                response += line;
            }
            rd.close();
            is.close();
            return response;
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, ends with a
            // null result.
            Log.d("UPDATE_LOCATION", String.valueOf(e.getMessage()));
            return null;
        }

        finally {

            // Disconnect runs after success or failure; its own errors are only logged so they
            // cannot replace the value already returned.
            try {
                if (httpcon != null) {
                    httpcon.disconnect();
                }
            } catch (final Exception ex) {
                Log.d("UPDATE_LOCATION2", String.valueOf(ex.getMessage()));
            }
        }
    }

    /**
     * Leaves the reply unused, so the server's answer has no effect on the screen.
     */
    @Override
    public void onPostExecute(final String response) {

    }
}
