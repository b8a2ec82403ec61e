/*
 * Records the gender picked on a two-segment button group in activity.gender: position 0 gives
 * "male", position 1 gives "female", and any other position keeps the previous value.
 * SubmitConfirmListener later puts this value into the profile.
 */
package app.auth.listeners;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class GenderSelectListener implements SegmentedButtonGroup.OnClickedButtonListener {
    public final ExplanationActivity activity;

    public GenderSelectListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickedButton(int position) {
        if (position == 0) {
            activity.gender = "male";
        } else if (position == 1) {
            activity.gender = "female";
        }
    }
}
