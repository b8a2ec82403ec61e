/*
 * Turns the other user's latitude and longitude strings into "locality, country" text with the
 * platform Geocoder on a background thread, asking for at most one result, and shows it in
 * profile.cityText on the UI thread. Any failure, such as unparsable coordinates, a geocoder IO
 * error or an empty result list (where get(0) throws), leaves the default "Unknown Location" text.
 */
package app.profile2;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.project.fiveminutesdate.UserActivity.UserProfil;

import java.util.List;
import java.util.Locale;

public class LocationNameTask extends AsyncTask<Void, Void, String> {
    public final UserProfil profile;

    public LocationNameTask(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    protected String doInBackground(Void... params) {
        String cityName = "Unknown Location";
        try
        {

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(profile, Locale.getDefault());

            addresses = geocoder.getFromLocation(Double.parseDouble(profile.otherUser.latitude), Double.parseDouble(profile.otherUser.longitude), 1); // Here 1 represent max location result to returned

            cityName = addresses.get(0).getLocality()+", "+addresses.get(0).getCountryName();


        }
        catch(Exception e)
        {
            // keep the default location text
        }
        return cityName;
    }

    @Override
    protected void onPostExecute(String result) {
        profile.cityText.setText(result);
    }
}
