package app.profile2;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class CountryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyProfile profile;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.profile.continents.add("Africa");
        } else {
            this.profile.continents.remove("Africa");
        }
        MyProfile.saveContinentRestriction(this.profile);
    }

    public CountryCheckListener(MyProfile test) {
        this.profile = test;
    }
}
