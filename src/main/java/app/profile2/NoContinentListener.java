/*
 * When ticked, this empties the shared continent set, shows the per-continent checkbox layout and
 * saves an empty continent restriction. Unticking does nothing.
 */
package app.profile2;

import android.view.View;
import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

import analytics.Analytics;

public class NoContinentListener implements CompoundButton.OnCheckedChangeListener {

    public final MyProfile profile;

    public NoContinentListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            profile.continents.clear();

            profile.continentLayout.setVisibility(View.VISIBLE);

            Analytics.put(profile.prefs, "continent_restr", "");
        }
    }
}
