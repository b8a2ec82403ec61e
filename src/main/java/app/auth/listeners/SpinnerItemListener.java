/*
 * Stores the language picked in a NiceSpinner into activity.user_language and closes the
 * drop-down.
 */
package app.auth.listeners;

import android.view.View;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

import org.angmarch.views.NiceSpinner;

public class SpinnerItemListener implements NiceSpinner.OnSpinnerItemSelectedListener {
    public final ExplanationActivity activity;
    public final NiceSpinner spinner;

    public SpinnerItemListener(ExplanationActivity activity, NiceSpinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        // position indexes activity.langs directly, so the spinner's items must be in the same
        // order as langs. For example, position 1 with langs {"English", "French"} stores
        // "French".
        activity.user_language = activity.langs[position];
        spinner.dismissDropDown();
    }
}
