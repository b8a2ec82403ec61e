/*
 * Disables the profile's love button to block repeat taps, then starts a SetLikeTask, which
 * re-enables the button only when its request ends in an exception.
 */
package app.profile2;

import android.view.View;

import com.project.fiveminutesdate.UserActivity.UserProfil;

public class SetLikeClickListener implements View.OnClickListener {
    public final UserProfil profile;

    public SetLikeClickListener(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        profile.loveButton.setEnabled(false);
        new SetLikeTask(profile).execute();
    }
}
