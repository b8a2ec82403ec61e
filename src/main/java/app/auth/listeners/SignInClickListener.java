package app.auth.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.project.fiveminutesdate.Authentication.Authentication;

public class SignInClickListener implements View.OnClickListener {
    public final Authentication authentication;

    public SignInClickListener(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onClick(View view) {
        Authentication authentication = this.authentication;
        l6.a_2 signInClient = authentication.googleSignInClient;
        Context context = signInClient.a;
        int mode = signInClient.f();
        int modeIndex = mode - 1;
        // pick the sign-in intent variant for the client's implementation mode
        Intent intent;
        if (modeIndex != 2) {
            if (modeIndex != 3) {
                GoogleSignInOptions options = signInClient.d;
                m6.h_2.a.a("getNoImplementationSignInIntent()");
                intent = m6.h_2.a(context, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = m6.h_2.a(context, signInClient.d);
            }
        } else {
            GoogleSignInOptions options = signInClient.d;
            m6.h_2.a.a("getFallbackSignInIntent()");
            intent = m6.h_2.a(context, options);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        authentication.startActivityForResult(intent, 123);
    }
}
