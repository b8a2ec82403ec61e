/*
 * Handles the Facebook login result for the Authentication screen. On success it starts two
 * independent asynchronous calls with the same access token. One is a Graph "me" request limited
 * to first_name, handled by ProfileRequestCallback; the other is a Firebase sign-in with a
 * Facebook credential, handled by SignInResultCallback on the activity. Their completion order is
 * not fixed.
 */
package app.auth.listeners;

import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.project.fiveminutesdate.Authentication.Authentication;

import params.RequestParams;

public class AuthenticationHolder implements FacebookCallback<LoginResult> {
    public final Authentication authentication;

    public AuthenticationHolder(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest me = GraphRequest.newMeRequest(loginResult.getAccessToken(), new ProfileRequestCallback(this));
        me.setParameters(RequestParams.of("fields", "first_name"));
        me.executeAsync();
        authentication.firebaseAuth.signInWithCredential(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()))
                .addOnCompleteListener(authentication, new SignInResultCallback(authentication));
    }

    @Override
    public void onCancel() {
        // Cancel and error both undo the busy state: the login layout is enabled again and the
        // progress bar is hidden.
        authentication.loginLayout.setEnabled(true);
        authentication.authProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(FacebookException error) {
        onCancel();
    }
}
