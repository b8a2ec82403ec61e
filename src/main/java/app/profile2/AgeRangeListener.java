/*
 * Reacts to the age range slider. Each change shows the chosen bounds in the profile's age text
 * and saves them as two integer preferences. The slider's own labels show the bare numbers.
 */
package app.profile2;

import com.project.fiveminutesdate.UserActivity.MyProfile;

import me.tom.range.slider.RangeSliderView;

public class AgeRangeListener extends RangeSliderView.OnValueChangedListener {

    public final MyProfile profile;

    public AgeRangeListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onValueChanged(int minValue, int maxValue) {
        // With min 25 and max 40 this shows "25 - 40".
        profile.ageRangeText.setText(minValue + " - " + maxValue);
        //store the min and max values
        profile.prefs.edit().putInt("ageMinRestr", minValue).apply();
        // Each edit is applied on its own, so both keys are rewritten on every slider change.
        profile.prefs.edit().putInt("ageMaxRestr", maxValue).apply();
    }

    @Override
    public String parseMinValueDisplayText(int minValue) {
        return String.valueOf(minValue);
    }

    @Override
    public String parseMaxValueDisplayText(int maxValue) {
        return String.valueOf(maxValue);
    }

}
