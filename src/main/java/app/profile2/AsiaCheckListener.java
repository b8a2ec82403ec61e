/*
 * Keeps the "Asia" entry of the profile's continents collection in step with a check box and saves
 * the continent restriction after every toggle, whether the box was checked or cleared.
 */
package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class AsiaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyProfile profile;

    public AsiaCheckListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            profile.continents.add("Asia");
        else
            profile.continents.remove("Asia");
        MyProfile.saveContinentRestriction(profile);
    }
}
