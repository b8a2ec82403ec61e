package app.profile2;

import com.project.fiveminutesdate.UserActivity.MyProfile;

import me.tom.range.slider.RangeSliderView;

public class AgeRangeListener extends RangeSliderView.a_2 {

    public final MyProfile profile;

    public AgeRangeListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void a(int minValue, int maxValue) {
        profile.ageRangeText.setText(minValue + " - " + maxValue);
        //store the min and max values
        profile.prefs.edit().putInt("ageMinRestr", minValue).apply();
        profile.prefs.edit().putInt("ageMaxRestr", maxValue).apply();
    }

    @Override
    public String b(int minValue) {
        return String.valueOf(minValue);
    }

    @Override
    public String c(int maxValue) {
        return String.valueOf(maxValue);
    }

}
