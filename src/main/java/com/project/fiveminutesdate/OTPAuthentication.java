/*
 * Signs a user in by phone number and then stores their server profile before opening the main
 * page. A tap on the send button checks for a nine-character local number, prefixes "+212", and
 * starts phone verification. When the code is sent, the same button is rewired to submit the typed
 * code. Both that path and automatic verification reach signInWithCredential, which hands the
 * result to OtpCompleteListener. handleResponse parses a JSON reply and either blocks a banned
 * user, stores the restriction fields and profile in the "user" preferences and moves to MainPage,
 * or sends the user to ExplanationActivity.
 */
package com.project.fiveminutesdate;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.fiveminutes.callbacks.OtpCompleteListener;

import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.fiveminutesdate.Authentication.ExplanationActivity;

import models.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class OTPAuthentication extends AppCompatActivity {
    public EditText phonenumber, code;
    public SharedPreferences userPrefs;
    public String phoneNumber;
    public LinearLayout phone, codeVerification;
    public AppCompatButton sendVerification;
    public AppCompatTextView textCode;
    public FirebaseAuth firebaseAuth;
    public Dialog loaddialog;
    public AppCompatTextView title;
    public ProgressBar load_phone;

    /**
     * Optional restriction and image values start as null and are only set in handleResponse. The
     * optString fallback there is the field's current value, so a key missing from one user entry
     * keeps the value from an earlier entry.
     */
    public String blockedCountries, genderRestr, continentRestr,
            verified, ageRestr, img2, img3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpauthentication);

        phonenumber = findViewById(R.id.phonenumber);
        load_phone = findViewById(R.id.load_phone);
        loaddialog = new Dialog(OTPAuthentication.this);
        title = findViewById(R.id.title_phone);
        code = findViewById(R.id.code);

        // The same private "user" preferences file is written by handleResponse and
        // saveUserProfile.
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        phone = findViewById(R.id.phone);
        codeVerification = findViewById(R.id.code_verification);
        sendVerification = findViewById(R.id.send_verification);
        textCode = findViewById(R.id.text_code);

        firebaseAuth = FirebaseAuth.getInstance();

        sendVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = phonenumber.getText().toString();
                // Only the length is checked, not the characters: "601020304" passes and becomes
                // "+212601020304", the format the error toast shows.
                if (num.length() == 9) {
                    // The screen switches to the code-entry layout before any code is sent, so
                    // this happens even when verification later fails.
                    sendVerification.setText("Valider");
                    codeVerification.setVisibility(View.VISIBLE);
                    textCode.setVisibility(View.VISIBLE);
                    phone.setVisibility(View.GONE);
                    load_phone.setVisibility(View.VISIBLE);
                    phoneNumber = "+212"+num;
                    title.setVisibility(View.VISIBLE);
                    title.setText("Code envoy\u00e9 \u00e1: "+phoneNumber);
                    PhoneAuthOptions options =
                            PhoneAuthOptions.newBuilder(firebaseAuth)
                                    .setPhoneNumber(phoneNumber)       // Phone number to verify
                                    .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                                    .setActivity(OTPAuthentication.this)// Activity (for callback binding)
                                    .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                        @Override
                                        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                                            signInWithCredential(OTPAuthentication.this, phoneAuthCredential);
                                        }

                                        @Override
                                        public void onVerificationFailed(FirebaseException e) {
                                            // Only a toast is shown. The button still has the send
                                            // handler, so another tap restarts verification with
                                            // the number still held in the hidden field.
                                            Toast.makeText(OTPAuthentication.this, "La verification a \u00e9chou\u00e9", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onCodeSent(@NonNull String verificationId,
                                                @NonNull PhoneAuthProvider.ForceResendingToken token) {

                                            Toast.makeText(OTPAuthentication.this, "Code envoy\u00e9!", Toast.LENGTH_SHORT).show();
                                            // The click listener is replaced only here, because
                                            // verificationId exists only after the code is sent.
                                            // Later taps submit the code instead of sending a new
                                            // one.
                                            sendVerification.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (code.getText().toString().isEmpty()) {
                                                        Toast.makeText(OTPAuthentication.this, "Priere de fournir le code re\u00e7u", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The dialog cannot be dismissed by the user. The
                                                        // ban and error paths of handleResponse are the
                                                        // places shown here that dismiss it.
                                                        loaddialog.setContentView(R.layout.loading_auth);
                                                        loaddialog.setCancelable(false);
                                                        loaddialog.show();
                                                        String smsCode = code.getText().toString().trim();
                                                        // The credential pairs the verificationId from
                                                        // onCodeSent with the trimmed code the user typed.
                                                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, smsCode);
                                                        signInWithCredential(OTPAuthentication.this, credential);
                                                    }
                                                }
                                            });

                                        }
                                    }).build();
                    PhoneAuthProvider.verifyPhoneNumber(options);
                } else {
                    Toast.makeText(OTPAuthentication.this, "Respectez ce format: +212601020304", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // The sign-in result is handled by OtpCompleteListener
    public static void signInWithCredential(OTPAuthentication authentication, PhoneAuthCredential credential) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OtpCompleteListener(authentication));
    }

    public void handleResponse(String response) {
        // A cheap substring test runs before parsing. A reply without the word "success" is
        // treated like a non-1 result and opens ExplanationActivity.
        if (response.contains("success")) {
            try {
                JSONObject root = new JSONObject(response);
                int success = root.getInt("success");
                // Any value other than 1, such as 0, skips the users array and opens
                // ExplanationActivity.
                if (success == 1) {
                    // Parsing the json response
                    JSONArray resArray = root.getJSONArray("users");
                    for (int i = 0; i < resArray.length(); i++) {
                        JSONObject ob = resArray.getJSONObject(i);
                        // getString throws a JSONException when any of these keys is missing. The
                        // outer catch then dismisses the dialog and shows the error toast.
                        String id = ob.getString("uid");
                        String name = ob.getString("name");
                        String dob = ob.getString("birthdate");
                        String pic = ob.getString("picture");
                        String latitude = ob.getString("latitude");
                        String longitude = ob.getString("longitude");
                        String des = ob.getString("description");
                        String gender = ob.getString("gender");
                        String lastSeen = ob.getString("last_seen");
                        String allowed = ob.getString("allowed");
                        String lang = ob.getString("language");
                        String langInt = ob.getString("interested_lang");
                        String mode = ob.getString("mode");
                        String joindate = ob.getString("join_date");
                        String points = ob.getString("points");
                        try {
                            blockedCountries = ob.optString("blocked_countries", blockedCountries);
                            genderRestr = ob.optString("gender_restr", genderRestr);
                            continentRestr = ob.optString("continent_restr", continentRestr);
                            verified = ob.optString("verified", verified);
                            ageRestr = ob.optString("age_restr", ageRestr);
                            img2 = ob.optString("img2", img2);
                            img3 = ob.optString("img3", img3);
                        } catch (Exception ignore) {}
                        UserProfile item = new UserProfile(id, name, dob, pic, des,gender, latitude, longitude, lastSeen, allowed,
                                lang, langInt, mode, joindate, points);
                        // The comparison ignores case, so "No" and "NO" also ban. The user is
                        // signed out of Firebase and the Facebook login, and stays on this screen.
                        if (allowed.toLowerCase().equals("no")) {
                            if (firebaseAuth.getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                                LoginManager.getInstance().logOut();
                            }

                            loaddialog.dismiss();
                            Toast.makeText(OTPAuthentication.this, "You are banned from Fived.", Toast.LENGTH_SHORT).show();
                        } else {
                            // genderRestr is stored under "gender_limit", not the JSON key
                            // "gender_restr". Readers of the preferences must use these keys.
                            userPrefs.edit().putString("blocked_countries", blockedCountries).apply();
                            userPrefs.edit().putString("gender_limit", genderRestr).apply();
                            userPrefs.edit().putString("continent_restr", continentRestr).apply();
                            userPrefs.edit().putString("verified", verified).apply();
                            userPrefs.edit().putString("age_restr", ageRestr).apply();
                            userPrefs.edit().putString("age_restr", ageRestr).apply();
                            userPrefs.edit().putString("img2", img2).apply();
                            userPrefs.edit().putString("img3", img3).apply();
                            try {
                                // The value is expected as "min-max". For example, "18-30" splits
                                // into 18 and 30. A null or malformed value throws here, the catch
                                // ignores it, and any earlier stored ints stay.
                                String[] parts = ageRestr.split("-");
                                int agemin = Integer.parseInt(parts[0]);
                                int agemax = Integer.parseInt(parts[1]);
                                userPrefs.edit().putInt("ageMinRestr", agemin).apply();
                                userPrefs.edit().putInt("ageMaxRestr", agemax).apply();
                            } catch (Exception ignore) {}
                            // saveUserProfile ends by starting MainPage and finishing this
                            // activity.
                            saveUserProfile(item);
                        }
                    }
                } else {
                    // Reached when the parsed success value is not 1.
                    startActivity(new Intent(OTPAuthentication.this, ExplanationActivity.class));
                    finish();
                }
            } catch (Exception e) {
                // Any parse failure ends here, showing a retry message instead of navigating.
                e.printStackTrace();
                loaddialog.dismiss();
                Toast.makeText(OTPAuthentication.this, "Error Occured, Please try again later!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when the reply does not mention "success" at all.
            startActivity(new Intent(OTPAuthentication.this, ExplanationActivity.class));
            finish();
        }

    }

    /**
     * Only some fields come from item. last_seen and description are stored empty and allowed is
     * forced to "yes". finish() keeps Back from returning to the login screen.
     */
    public final void saveUserProfile(UserProfile item) {
        userPrefs.edit().putString("username", item.name).apply();
        userPrefs.edit().putString("gender", item.gender).apply();
        userPrefs.edit().putString("date_of_birth", item.dateOfBirth).apply();
        userPrefs.edit().putString("profil_picture", item.picture).apply();
        userPrefs.edit().putString("last_seen", "").apply();
        userPrefs.edit().putString("profil_mode", item.mode).apply();
        userPrefs.edit().putString("allowed", "yes").apply();
        userPrefs.edit().putString("description", "").apply();
        userPrefs.edit().putString("points", item.points).apply();
        userPrefs.edit().putString("join_date", item.joinDate).apply();
        Intent intent = new Intent(OTPAuthentication.this, MainPage.class);
        startActivity(intent);
        finish();
    }

}
