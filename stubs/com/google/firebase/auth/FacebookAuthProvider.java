/* Stand-in for Firebase Auth's FacebookAuthProvider. */
package com.google.firebase.auth;

import com.facebook.Profile;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        Profile profile = Profile.getCurrentProfile();
        // The name here comes from the local Profile.
        return new AuthCredential("facebook.com", accessToken, profile == null ? null : profile.getName(), null);
    }
}
