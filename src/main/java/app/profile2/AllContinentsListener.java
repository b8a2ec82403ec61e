/*
 * Handles ticking the "all continents" box. It empties the shared continent set, hides the
 * per-continent layout, unchecks every single-continent box and records "all" as the continent
 * restriction.
 */
package app.profile2;

import android.view.View;
import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

import analytics.Analytics;

public class AllContinentsListener implements CompoundButton.OnCheckedChangeListener {

    public final MyProfile profile;

    public AllContinentsListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking this box leaves the set, the layout and the stored value as they are.
        if(isChecked) {
            //if checked deactivate all other checkbuttons
            profile.continents.clear();

            profile.continentLayout.setVisibility(View.GONE);

            // A box that was ticked fires its own listener when unchecked (the Australia and
            // Europe listeners remove their name and call saveContinentRestriction), so the put
            // below runs after all of those calls.
            profile.africaCheck.setChecked(false);
            profile.southAmericaCheck.setChecked(false);
            profile.northAmericaCheck.setChecked(false);
            profile.asiaCheck.setChecked(false);
            profile.australiaCheck.setChecked(false);
            profile.europeCheck.setChecked(false);

            Analytics.put(profile.prefs, "continent_restr", "all");
        }
    }
}
