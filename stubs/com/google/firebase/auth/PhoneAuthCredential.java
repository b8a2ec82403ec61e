/* Stand-in for Firebase Auth's PhoneAuthCredential. */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code, String phoneNumber) {
        super("phone", phoneNumber, null, null);
        this.verificationId = verificationId;
        this.code = code;
    }
}
