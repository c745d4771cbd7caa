/*
 * Result of a login attempt: one constructor sets the signed-in user and the other an Integer
 * error code, and whichever field is not set stays null.
 */
package com.dranorex.talkflare.ui.login;

import com.google.firebase.auth.FirebaseUser;

/**
 * Authentication result : success (user details) or error message.
 */
class LoginResult {
    private FirebaseUser success;
    private Integer error;

    LoginResult(Integer error) {
        this.error = error;
    }

    LoginResult(FirebaseUser success) {
        this.success = success;
    }

    FirebaseUser getSuccess() {
        return success;
    }

    Integer getError() {
        return error;
    }
}
