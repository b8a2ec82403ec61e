/*
 * Saves the distance unit chosen on a two-segment button group. It writes the unit both to the
 * "distance_param" preference and to activity.distanceUnit, so the two stay equal.
 */
package app.auth.listeners;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class DistanceUnitListener implements SegmentedButtonGroup.OnClickedButtonListener {
    public final ExplanationActivity activity;

    public DistanceUnitListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickedButton(int position) {
        // Position 0 means km and 1 means miles; any other position changes nothing. apply writes
        // the preference asynchronously.
        if (position == 0) {
            activity.userPrefs.edit().putString("distance_param", "km").apply();
            activity.distanceUnit = "km";
        } else if (position == 1) {
            activity.userPrefs.edit().putString("distance_param", "miles").apply();
            activity.distanceUnit = "miles";
        }
    }
}
