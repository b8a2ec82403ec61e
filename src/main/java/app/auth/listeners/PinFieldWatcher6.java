/*
 * Moves focus from et_dob7 to et_dob8 once the watched date-of-birth field holds exactly one
 * character, then refreshes activity.age through updateAgeFromDateOfBirth.
 */
package app.auth.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class PinFieldWatcher6 implements TextWatcher {
    public final ExplanationActivity activity;

    public PinFieldWatcher6(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This is the last link in the chain of watchers: et_dob8 receives focus but is not moved
        // on from by any of them.
        if (s.length() == 1) {
            EditText currentField = activity.et_dob7;
            EditText nextField = activity.et_dob8;
            currentField.clearFocus();
            nextField.requestFocus();
            ExplanationActivity.updateAgeFromDateOfBirth(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
