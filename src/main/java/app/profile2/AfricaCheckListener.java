/*
 * Keeps "Africa" in the profile's continent list in step with one checkbox. Each toggle either
 * adds or removes the entry, then saves the whole restriction, so storage matches the list after
 * every change.
 */
package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class AfricaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyProfile profile;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.profile.continents.add("Africa");
        } else {
            this.profile.continents.remove("Africa");
        }
        // This runs on both branches, so an uncheck is persisted just like a check.
        MyProfile.saveContinentRestriction(this.profile);
    }

    public AfricaCheckListener(MyProfile profile) {
        this.profile = profile;
    }
}
