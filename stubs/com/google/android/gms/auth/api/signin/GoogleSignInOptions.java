/* Stand-in for Google Sign-In's GoogleSignInOptions (Google Sign-In cannot run here). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    String serverClientId;
    boolean email;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * Ignores base, whereas the real Builder copies its options.
         */
        public Builder(GoogleSignInOptions base) {
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
