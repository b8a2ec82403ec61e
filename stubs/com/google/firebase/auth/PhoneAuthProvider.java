/*
 * Stand-in for Firebase Auth's PhoneAuthProvider. verifyPhoneNumber makes a six-digit code for the
 * number and "sends" it by putting it into smsInbox, keyed by phone number, which plays the
 * phone's SMS inbox; the code then signs in through getCredential.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    public static final Map<String, String> smsInbox = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, String> phones = new ConcurrentHashMap<>();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /**
     * This stub accepts any number and only ever calls onCodeSent, whereas Firebase calls
     * onVerificationFailed for a malformed number and may call onVerificationCompleted through
     * auto-retrieval.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        codes.put(verificationId, code);
        phones.put(verificationId, options.phoneNumber);
        smsInbox.put(options.phoneNumber, code);
        new Handler(Looper.getMainLooper()).post(() ->
                options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code, phones.get(verificationId));
    }
}
