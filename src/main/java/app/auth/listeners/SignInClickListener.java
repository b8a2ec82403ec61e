/*
 * Starts the Google sign-in flow from the client held by Authentication. The result comes back to
 * the activity's onActivityResult tagged with request code 123.
 */
package app.auth.listeners;

import android.view.View;

import com.project.fiveminutesdate.Authentication.Authentication;

public class SignInClickListener implements View.OnClickListener {
    public final Authentication authentication;

    public SignInClickListener(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onClick(View view) {
        authentication.startActivityForResult(authentication.googleSignInClient.getSignInIntent(), 123);
    }
}
