/*
 * Keeps the "South America" entry of the profile's continents collection in step with a check box
 * and saves the continent restriction after every toggle, whether the box was checked or cleared.
 */
package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class SouthAmericaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyProfile profile;

    public SouthAmericaCheckListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            profile.continents.add("South America");
        else
            profile.continents.remove("South America");
        MyProfile.saveContinentRestriction(profile);
    }
}
