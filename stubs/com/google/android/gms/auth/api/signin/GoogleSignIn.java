/*
 * Stand-in for Google Sign-In. The result of the sign-in intent carries "idToken", "displayName"
 * and "photoUrl" extras; without a token the sign-in failed or was cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra("idToken");
        if (token == null) {
            // Every failure gets this one status code, whereas Google Sign-In reports the actual
            // cause.
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(token, data.getStringExtra("displayName"),
                data.getStringExtra("photoUrl")));
    }
}
