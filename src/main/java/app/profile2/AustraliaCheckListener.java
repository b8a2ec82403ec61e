/*
 * Keeps "Australia" in the profile's shared continent set in step with its checkbox, then saves
 * the continent restriction.
 */
package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class AustraliaCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MyProfile profile;

    public AustraliaCheckListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            profile.continents.add("Australia");
        }else
            profile.continents.remove("Australia");
        // This runs on both branches, so the saved restriction follows every tick and untick.
        MyProfile.saveContinentRestriction(profile);
    }
}
