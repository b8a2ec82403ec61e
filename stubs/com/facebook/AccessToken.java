/* Stand-in for the Facebook SDK's AccessToken: the token of the current Facebook login. */
package com.facebook;

public class AccessToken {
    /**
     * Memory only, unlike the SDK, which persists it.
     */
    static AccessToken current;
    final String token;
    final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}

