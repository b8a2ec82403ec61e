/*
 * Plays a fade-in on the tapped view and opens the verification activity from the profile screen.
 */
package app.profile2;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.MyProfile;
import com.project.fiveminutesdate.UserActivity.VerificationActivity;

public class VerificationNavListener implements View.OnClickListener {

    public final MyProfile profile;

    public VerificationNavListener(MyProfile profile) {
        this.profile = profile;
    }


    @Override
    public void onClick(View v) {

        // The animation only runs on the tapped view; the activity launch that follows does not
        // wait for it to finish.
        Animation myAnim = AnimationUtils.loadAnimation(profile, R.anim.fade_in);
        v.startAnimation(myAnim);

        //go to verification activity
        profile.startActivity(new Intent(profile, VerificationActivity.class));

    }
}
