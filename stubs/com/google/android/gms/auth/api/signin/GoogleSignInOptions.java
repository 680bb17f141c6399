// Stand-in for Google sign-in (a sign-in service is not rebuilt): the sign-in screen's result
// carries the chosen account's email under AccountManager.KEY_ACCOUNT_NAME; no account means cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
