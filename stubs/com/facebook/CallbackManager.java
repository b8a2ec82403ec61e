/*
 * Stand-in for the Facebook SDK's CallbackManager. The login activity's result, played by the
 * host, carries "token", "userId", "name" and "first_name" extras; the registered callback gets
 * success, cancel or error from it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            AccessToken.current = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"));
            Profile.current = new Profile(data.getStringExtra("userId"), data.getStringExtra("name"),
                    data.getStringExtra("first_name"));
            callback.onSuccess(new LoginResult(AccessToken.current));
        } else {
            callback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
