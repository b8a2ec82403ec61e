/*
 * Keeps the "North America" entry of the profile's continents collection in step with a check box
 * and saves the continent restriction after every toggle, whether the box was checked or cleared.
 */
package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class NorthAmericaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyProfile profile;

    public NorthAmericaCheckListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            profile.continents.add("North America");
        else
            profile.continents.remove("North America");
        MyProfile.saveContinentRestriction(profile);
    }
}
