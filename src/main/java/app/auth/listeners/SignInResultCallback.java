/*
 * Completes the Facebook-credential sign-in started by AuthenticationHolder. Success passes the
 * current Firebase user to Authentication.onFirebaseUserChanged; failure shows a toast and passes
 * null.
 */
package app.auth.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import android.widget.Toast;

import com.project.fiveminutesdate.Authentication.Authentication;

public class SignInResultCallback implements OnCompleteListener<AuthResult> {
    public final Authentication authentication;

    public SignInResultCallback(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Sign in success, update UI with the signed-in user's information
            Authentication.onFirebaseUserChanged(authentication, authentication.firebaseAuth.getCurrentUser());
        } else {
            // If sign in fails, display a message to the user.
            Toast.makeText(authentication, "Authentication failed.", Toast.LENGTH_SHORT).show();
            // Null is still reported on failure, so onFirebaseUserChanged runs on both branches.
            // Unlike AuthResultCallback, this path also tells the user.
            Authentication.onFirebaseUserChanged(authentication, null);

        }
    }
}
