package app.auth.listeners;

import android.content.DialogInterface;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.UserActionTask;

import model.UserProfile;

public class SubmitConfirmListener implements DialogInterface.OnClickListener {
    public final ExplanationActivity activity;

    public SubmitConfirmListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExplanationActivity.updateAgeFromDateOfBirth(activity);
        UserProfile userProfileData = new UserProfile(activity.firebaseAuth.c(), activity.userName, activity.dateOfBirth, activity.profilePictureUrl, activity.descriptionEditText.getText().toString(), activity.gender, "0.0", "0.0", activity.getCurrentTimestamp(), "yes", activity.nativeLanguage, activity.interestedLanguages, activity.profileMode, activity.getCurrentTimestamp(), "4");
        if (activity.loadingDialog != null) {
            activity.loadingDialog.show();
        }
        UserActionTask task = new UserActionTask(activity, userProfileData);
        task.listener = activity;
        task.execute("insert");
    }
}
