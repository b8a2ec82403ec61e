/*
 * Stand-in for Firebase Authentication (not served here). signInWithCredential signs in a user
 * derived from the credential: the uid is a stable hash of provider and token (or phone number), so
 * the same account always gets the same uid. The signed-in user is kept in the app's
 * SharedPreferences, so it survives a restart of the app as it does on a device.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final String PREFS = "firebase_auth_standin";

    public static FirebaseAuth getInstance() {
        // A fresh object each call; Firebase returns one shared instance.
        return new FirebaseAuth();
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = store();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, prefs.getString("provider", ""), prefs.getString("name", null),
                prefs.getString("photo", null));
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        store().edit().clear().apply();
    }

    /**
     * Signs in offline: any non-empty token succeeds, while Firebase verifies the credential with
     * its servers.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String expected = PhoneAuthProvider.codes.get(phone.verificationId == null ? "" : phone.verificationId);
            if (expected == null || !expected.equals(phone.code)) {
                return Tasks.forException(new FirebaseException("The SMS verification code is invalid."));
            }
        } else if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is empty."));
        }
        // Name-based UUID of provider and token, dashes dropped, cut to 28 characters; Firebase
        // assigns uids itself.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        store().edit().putString("uid", uid).putString("provider", credential.provider)
                .putString("name", credential.displayName).putString("photo", credential.photoUrl).apply();
        return Tasks.forResult(new AuthResult(getCurrentUser()));
    }
}
