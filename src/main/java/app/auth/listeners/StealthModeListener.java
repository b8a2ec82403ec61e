/*
 * Saves the stealth-mode switch to the "stealth_mode" preference as the string "yes" or "no", not
 * as a boolean, so readers must compare strings; apply writes asynchronously.
 */
package app.auth.listeners;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class StealthModeListener implements CompoundButton.OnCheckedChangeListener {
    public final ExplanationActivity activity;

    public StealthModeListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.userPrefs.edit().putString("stealth_mode", "yes").apply();
        } else {
            activity.userPrefs.edit().putString("stealth_mode", "no").apply();
        }
    }
}
