package app.auth.listeners;

import android.widget.Toast;

import com.project.fiveminutesdate.Authentication.Authentication;

public class SignInResultCallback implements a8.d_2<Object> {
    public final Authentication authentication;

    public SignInResultCallback(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void g(a8.i_2<Object> task) {
        if (task.n()) {
            // Sign in success, update UI with the signed-in user's information
            Authentication.onFirebaseUserChanged(authentication, authentication.firebaseAuth.f);
        } else {
            // If sign in fails, display a message to the user.
            Toast.makeText(authentication, "Authentication failed.", Toast.LENGTH_SHORT).show();
            Authentication.onFirebaseUserChanged(authentication, null);

        }
    }
}
