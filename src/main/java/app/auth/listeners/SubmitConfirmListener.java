/*
 * Runs when the user confirms the dialog opened by AgeCheckClickListener. It refreshes the age,
 * builds a UserProfile from the activity's collected fields, and shows the activity's custom
 * dialog if one exists. It then starts a UserActionTask with the "insert" action.
 */
package app.auth.listeners;

import android.content.DialogInterface;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.UserActionTask;

import models.UserProfile;

public class SubmitConfirmListener implements DialogInterface.OnClickListener {
    public final ExplanationActivity activity;

    public SubmitConfirmListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExplanationActivity.updateAgeFromDateOfBirth(activity);
        // Both timestamp slots come from separate getCurrentTimestamp calls. The gender,
        // profileMode and interested_language values come from the other listeners in this
        // package.
        UserProfile userProfileData = new UserProfile(activity.firebaseAuth.getUid(), activity.user_name, activity.dateofbirth, activity.profile_pic_url, activity.descriptionText.getText().toString(), activity.gender, "0.0", "0.0", activity.getCurrentTimestamp(), "yes", activity.user_language, activity.interested_language, activity.profileMode, activity.getCurrentTimestamp(), "4");
        if (activity.customDialog != null) {
            activity.customDialog.show();
        }
        UserActionTask task = new UserActionTask(activity, userProfileData);
        // The listener is assigned before execute, so the task's callbacks reach the activity.
        task.listener = activity;
        task.execute("insert");
    }
}
