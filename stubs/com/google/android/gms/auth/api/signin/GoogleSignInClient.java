/*
 * Stand-in for Google Sign-In's client. The sign-in intent is answered by the host that plays
 * Google's account picker; its result carries the extras GoogleSignIn reads back.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // An intent for a custom action, unlike Play services' sign-in activity.
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId);
    }
}
