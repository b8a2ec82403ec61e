/* Stand-in for Google Sign-In's account, built from the sign-in result. */
package com.google.android.gms.auth.api.signin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInAccount {
    private static final Map<String, GoogleSignInAccount> byToken = new ConcurrentHashMap<>();
    final String idToken;
    final String displayName;
    final String photoUrl;

    GoogleSignInAccount(String idToken, String displayName, String photoUrl) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        // Kept by token for forToken, a lookup the real class lacks.
        byToken.put(idToken, this);
    }

    public static GoogleSignInAccount forToken(String idToken) {
        return idToken == null ? null : byToken.get(idToken);
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrlString() {
        return photoUrl;
    }
}
