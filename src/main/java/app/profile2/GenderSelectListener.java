/*
 * Saves the gender limit preference from the segmented buttons. Positions 0, 1 and 2 store "male",
 * "female" and "both".
 */
package app.profile2;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.project.fiveminutesdate.UserActivity.MyProfile;

public class GenderSelectListener implements SegmentedButtonGroup.OnClickedButtonListener {

    public final MyProfile profile;

    public GenderSelectListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClickedButton(int position) {

        // Any other position writes nothing, so the previously stored value stays in place.
        if (position == 0){
            profile.prefs.edit().putString("gender_limit", "male").apply();
        }else if(position == 1){
            profile.prefs.edit().putString("gender_limit", "female").apply();
        }else if(position == 2){
            profile.prefs.edit().putString("gender_limit", "both").apply();
        }

    }

}
