/*
 * Keeps the filter screen's distance setting in step with its seek bar. Each progress change is
 * stored in preferences under distanceValue, copied to activity.distanceValue and shown in
 * distanceRangeText.
 */
package app.fiveminutes.callbacks;

import android.widget.SeekBar;
import android.widget.TextView;

import com.project.fiveminutesdate.FilterActivity;

public class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FilterActivity activity;

    public DistanceSeekListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.preferences.edit().putInt("distanceValue", progress).apply();
        activity.distanceValue = progress;
        // Values of 1000 and above get a "> " prefix, e.g. 1000 with unit km shows "> 1000km.";
        // any unit other than "km" is labelled miles, e.g. 250 shows "250mi.".
        if (progress >= 1000) {
            if (!activity.distanceUnit.equals("km")) {
                activity.distanceRangeText.setText("> " + progress + "mi.");
            } else {
                activity.distanceRangeText.setText("> " + progress + "km.");
            }
        } else {
            if (!activity.distanceUnit.equals("km")) {
                activity.distanceRangeText.setText(progress + "mi.");
            } else {
                activity.distanceRangeText.setText(progress + "km.");
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
