/*
 * Stand-in for Firebase Auth's AuthCredential. A credential names its provider and the token the
 * provider handed out; the FirebaseAuth stand-in derives the signed-in user from it.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;
    final String displayName;
    final String photoUrl;

    AuthCredential(String provider, String token, String displayName, String photoUrl) {
        this.provider = provider;
        this.token = token;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }
}
