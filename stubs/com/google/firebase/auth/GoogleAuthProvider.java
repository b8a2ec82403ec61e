/* Stand-in for Firebase Auth's GoogleAuthProvider. */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignInAccount.forToken(idToken);
        // Name and photo come from the local account.
        return new AuthCredential("google.com", idToken,
                account == null ? null : account.getDisplayName(),
                account == null ? null : account.getPhotoUrlString());
    }
}
