// Stand-in for Google sign-in (a sign-in service is not rebuilt): the sign-in screen's result
// carries the chosen account's email under AccountManager.KEY_ACCOUNT_NAME; no account means cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
