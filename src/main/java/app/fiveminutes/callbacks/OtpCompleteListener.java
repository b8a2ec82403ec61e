/*
 * Continues OTP sign-in once the Firebase credential task finishes. Success starts CurrentUserTask
 * to load the user's record. Failure closes loaddialog and shows a short French error toast.
 */
package app.fiveminutes.callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import android.widget.Toast;

import com.project.fiveminutesdate.OTPAuthentication;

public class OtpCompleteListener implements OnCompleteListener<AuthResult> {

    public final OTPAuthentication authentication;

    public OtpCompleteListener(OTPAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onComplete(Task<AuthResult> completedTask) {
        if (completedTask.isSuccessful()) {
            // The loading dialog stays open here; CurrentUserTask's result handling decides when
            // the flow ends.
            new CurrentUserTask(authentication).execute();
        } else {
            authentication.loaddialog.dismiss();
            Toast.makeText(authentication, "Une erreur s'est produite!", Toast.LENGTH_SHORT).show();
        }
    }
}
