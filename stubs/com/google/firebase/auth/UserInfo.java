/* Stand-in for Firebase Auth's UserInfo: one sign-in provider of a user. */
package com.google.firebase.auth;

/**
 * A class with only getProviderId here; in Firebase UserInfo is an interface.
 */
public class UserInfo {
    final String providerId;

    UserInfo(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }
}
