/*
 * Checks the age computed from the date-of-birth fields when the user taps to continue, then
 * either asks for confirmation or explains why it cannot go on. updateAgeFromDateOfBirth refreshes
 * activity.age first, so the check never reads a stale value. An accepted age opens a dialog whose
 * positive button hands off to SubmitConfirmListener, which submits the profile.
 */
package app.auth.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.R;

public class AgeCheckClickListener implements View.OnClickListener {
    public final ExplanationActivity activity;

    public AgeCheckClickListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExplanationActivity.updateAgeFromDateOfBirth(activity);
        // Both bounds are inclusive: 18 and 80 reach the dialog, 17 and 81 do not.
        if (activity.age >= 18 && activity.age <= 80) {
            //SHOW DIALOG TO ENSURE DOB
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Proceed");
            String message = activity.getString(R.string.warning);
            builder.setMessage(message);
            SubmitConfirmListener confirmListener = new SubmitConfirmListener(activity);
            builder.setPositiveButton("Got it!", confirmListener);
            builder.show();

        } else {
            int message;
            // Only the listed values pick a string resource. Any other out-of-range age, such as
            // 17, falls to default and returns without showing anything.
            switch (activity.age) {
                case 900:
                    message = R.string.young_age;
                    break;
                case 920:
                    message = R.string.old_age;
                    break;
                case 1020:
                    message = R.string.invalid_dob;
                    break;
                case 0:
                    message = R.string.age_not_set;
                    break;
                default:
                    return;
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
