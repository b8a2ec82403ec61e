/*
 * Maps the profile visibility switch to activity.profileMode: checked gives "public" and unchecked
 * gives "private". SubmitConfirmListener passes this string into the UserProfile it submits.
 */
package app.auth.listeners;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ExplanationActivity activity;

    public VisibilityToggleListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.profileMode = isChecked ? "public" : "private";
    }
}
