/*
 * Turns the outcome of a Firebase sign-in task into a call to
 * Authentication.onFirebaseUserChanged. It passes the current user on success and null on any
 * failure, and shows the user no message.
 */
package app.auth.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import com.project.fiveminutesdate.Authentication.Authentication;

public class AuthResultCallback implements OnCompleteListener<AuthResult> {
    public final Authentication authentication;

    public AuthResultCallback(Authentication authentication) {
        this.authentication = authentication;
    }


    @Override
    public void onComplete(Task<AuthResult> task) {
        Authentication.onFirebaseUserChanged(authentication, task.isSuccessful() ? authentication.firebaseAuth.getCurrentUser() : null);
    }
}
