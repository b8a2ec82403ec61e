/*
 * Runs the login screen, which offers Facebook login, Google sign-in into Firebase Authentication,
 * and a hidden test-account button that opens OTPAuthentication. A Google result comes back
 * through onActivityResult and becomes a Firebase credential. Every other activity result is
 * forwarded to the Facebook callback manager. The static onFirebaseUserChanged starts
 * CurrentUserFetchTask for a signed-in user. onResult, the MessageListener callback, parses a JSON
 * user response: it signs out banned users, saves the profile and restrictions to the "user"
 * SharedPreferences and opens MainPage, or opens ExplanationActivity when no user record comes
 * back.
 */
package com.project.fiveminutesdate.Authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.listeners.AuthResultCallback;
import app.auth.listeners.AuthenticationHolder;
import app.auth.listeners.ContactUsClickListener;
import app.auth.listeners.CurrentUserFetchTask;
import app.auth.listeners.PrivacyPolicySpan;
import app.auth.listeners.SignInClickListener;
import app.auth.listeners.TermsSpan;
import app.fiveminutes.callbacks.MessageListener;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.OTPAuthentication;
import com.project.fiveminutesdate.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import models.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages user authentication.
 */
public class Authentication extends AppCompatActivity implements MessageListener {

    /**
     * Clickable layout that starts the Facebook login.
     */
    public LinearLayout loginLayout;

    /**
     * Used to login with google.
     */
    public SignInButton googleSignInButton;

    /**
     * Google sign in client.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Firebase authentication service.
     */
    public FirebaseAuth firebaseAuth;

    /**
     * Text at the top of the screen with clickable spans.
     */
    public TextView topText;

    /**
     * Underlined "trouble logging in" text that opens the contact option.
     */
    public TextView troubleLoginText;

    public Dialog dialog;

    /**
     * SharedPreferences for storing the user's data.
     */
    public SharedPreferences userPrefs;

    /**
     * Callback manager for facebook authentication.
     */
    public CallbackManager callbackManager;

    public LinearLayout bottomTextLayout;
    /**
     * Taps counted on the bottom text layout; it stops rising at 1, which is the value that
     * reveals the test account button.
     */
    public int tapCount = 0;
    public Button testAccountButton;
    /**
     * These restriction and image fields hold defaults that onResult overwrites only when the
     * matching JSON key is present, so a value from one users entry carries over to the next.
     */
    public String blockedCountries = "";
    public String genderRestriction = "";
    public String continentRestriction = "";
    public String verified = "n";
    /**
     * Read later as "min-max" and split on the dash into the ageMinRestr and ageMaxRestr
     * preferences.
     */
    public String ageRestriction = "18-79";
    public String secondImage ="";
    public String thirdImage ="";
    public ProgressBar authProgressBar;

    /**
     * Called on first creation.
     *
     * @param savedInstanceState previously saved state of the activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The super call must come before setContentView and findViewById, because the activity is
        // not set up until it runs.
        super.onCreate(savedInstanceState);
        // fullscreen container
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // set layout
        setContentView(R.layout.activity_authentication);
        // get user prefs
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);

        // find layout
        loginLayout = findViewById(R.id.login);

        // get authentication service
        firebaseAuth = FirebaseAuth.getInstance();

        // find the login with google button
        googleSignInButton = findViewById(R.id.login_with_google);
        bottomTextLayout = findViewById(R.id.bottom_text);
        testAccountButton = findViewById(R.id.test_account);

        // wide sign in button
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);

        // initialize the dialog
        dialog = new Dialog(this);

        // initialize callback manager
        callbackManager = CallbackManager.Factory.create();

        // auth progress bar
        authProgressBar = findViewById(R.id.load_auth);


        // set on click listener for log in button
        loginLayout.setOnClickListener((View v) -> {

            // disable button and show loader
            loginLayout.setEnabled(false);
            // The layout is disabled so a second tap cannot start another Facebook login while one
            // is still in progress.
            authProgressBar.setVisibility(View.VISIBLE);

            // start the Facebook login and register the result callback
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Starts Facebook login with email and public profile read permissions; its
                    // result comes back through onActivityResult, which hands it to
                    // callbackManager.
                    LoginManager.getInstance().logInWithReadPermissions(Authentication.this, Arrays.asList("email", "public_profile"));
                    // AuthenticationHolder gets this activity and receives the Facebook login
                    // outcome through callbackManager.
                    LoginManager.getInstance().registerCallback(callbackManager, new AuthenticationHolder(Authentication.this));
                    return null;
                }
            }.execute();
        });

        // request an id token and the email on top of the default sign in
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // set google sign in client
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        // set on click listener for google login button
        googleSignInButton.setOnClickListener(new SignInClickListener(this));

        // trouble logging in and contact us
        troubleLoginText = findViewById(R.id.trouble_loggin_in);
        String text = getString(R.string.trouble_logging_in);
        SpannableString content = new SpannableString(text);
        // The underline spans the whole string, from 0 to its length, so the entire line looks
        // like a link.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        troubleLoginText.setText(content);
        troubleLoginText.setOnClickListener(new ContactUsClickListener(this));

        // add clickable spans to the text at the top
        topText = findViewById(R.id.topText);
        SpannableString topTextSpanString = new SpannableString(getString(R.string.top_text));
        TermsSpan termsSpan = new TermsSpan(this);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
        // The span bounds are fixed character offsets into the top_text string resource; if that
        // text is edited or translated they must move with it, and setSpan throws
        // IndexOutOfBoundsException if an end offset goes past the string's length.
        topTextSpanString.setSpan(termsSpan, 36, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTextSpanString.setSpan(privacyPolicySpan, 86, 100, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topText.setText(topTextSpanString);
        // Without LinkMovementMethod, taps on the spans inside the TextView are not delivered to
        // them.
        topText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box from flashing over a span when it is
        // tapped.
        topText.setHighlightColor(Color.TRANSPARENT);

        // the test account button shows up on the second tap of the bottom text
        bottomTextLayout.setOnClickListener(v -> {
            // Trace: the first tap finds 0 and raises the count to 1, and the second tap finds 1
            // and shows the button; later taps only show it again.
            if (tapCount == 1) {
                testAccountButton.setVisibility(View.VISIBLE);
            } else if (tapCount < 1) {
                tapCount = tapCount + 1;
            }
        });

        testAccountButton.setOnClickListener(v -> {
            // The test account path skips the social logins and goes straight to the OTP screen.
            Intent intent = new Intent(Authentication.this, OTPAuthentication.class);
            startActivity(intent);
        });
    }

    /**
     * Static, so callers pass the activity in. The Facebook layout is disabled even for a null
     * user, but the user fetch starts only when a user is present.
     */
    public static void onFirebaseUserChanged(Authentication authentication, FirebaseUser firebaseUser) {
        authentication.loginLayout.setEnabled(false);
        if (firebaseUser != null) {
            new CurrentUserFetchTask(authentication).execute();
        }
    }

    /**
     * Each field is written with its own edit and apply. Key spellings such as "profil_picture"
     * and "profil_mode" must match whatever code reads them back. last_seen and description are
     * stored empty, and allowed is written as "yes" because onResult calls this only after the ban
     * check.
     */
    public final void saveCurrentUserAndContinueWithApp(UserProfile currentUser) {
        // username
        userPrefs.edit().putString("username", currentUser.name).apply();
        // gender
        userPrefs.edit().putString("gender", currentUser.gender).apply();
        // date of birth
        userPrefs.edit().putString("date_of_birth", currentUser.dateOfBirth).apply();
        // profile picture
        userPrefs.edit().putString("profil_picture", currentUser.picture).apply();
        // last seen online
        userPrefs.edit().putString("last_seen", "").apply();
        // profile mode
        userPrefs.edit().putString("profil_mode", currentUser.mode).apply();
        // account is allowed
        userPrefs.edit().putString("allowed", "yes").apply();
        // description
        userPrefs.edit().putString("description", "").apply();
        // points
        userPrefs.edit().putString("points", currentUser.points).apply();
        // join date
        userPrefs.edit().putString("join_date", currentUser.joinDate).apply();

        // continue to the main screen
        startActivity(new Intent(Authentication.this, MainPage.class));
        // Finishing the activity removes the login screen from the back stack, so Back from
        // MainPage does not return here.
        finish();
    }

    @Override
    public void onResult(String response) {
        // A plain text check is done before parsing: any response without the word "success", an
        // empty string included, goes straight to the explanation screen.
        if (response.contains("success")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int success = jsonObject.getInt("success");
                // A success value other than 1 means no stored user, so the flow goes to
                // onboarding instead of MainPage.
                if (success == 1) {
                    JSONArray users = jsonObject.getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);

                        // getString throws JSONException if any of these keys is missing. The
                        // outer catch then only prints the trace, so the screen stays open with no
                        // navigation.
                        String uid = user.getString("uid");
                        String name = user.getString("name");
                        String birthdate = user.getString("birthdate");
                        String picture = user.getString("picture");
                        String latitude = user.getString("latitude");
                        String longitude = user.getString("longitude");
                        String description = user.getString("description");
                        String gender = user.getString("gender");
                        String last_seen = user.getString("last_seen");
                        String allowed = user.getString("allowed");
                        String language = user.getString("language");
                        String interested_lang = user.getString("interested_lang");
                        String mode = user.getString("mode");
                        String joinDate = user.getString("join_date");
                        String points = user.getString("points");
                        // These keys are optional. A missing key keeps that field's earlier value,
                        // starting as the field default.
                        try {
                            // optString returns the given fallback when a key is absent, and here
                            // the fallback is the field's current value.
                            blockedCountries = user.optString("blocked_countries", blockedCountries);
                            genderRestriction = user.optString("gender_restr", genderRestriction);
                            continentRestriction = user.optString("continent_restr", continentRestriction);
                            verified = user.optString("verified", verified);
                            ageRestriction = user.optString("age_restr", ageRestriction);
                            secondImage = user.optString("img2", secondImage);
                            thirdImage = user.optString("img3", thirdImage);
                        } catch (Exception e) {
                        }

                        // The constructor's argument order differs from the read order, with
                        // latitude and longitude coming after gender, so keep it matched to
                        // UserProfile when fields change.
                        UserProfile currentUser = new UserProfile(uid, name, birthdate, picture, description, gender, latitude, longitude, last_seen, allowed, language, interested_lang, mode, joinDate, points);

                        // The ban check ignores case, so "No" or "NO" also count. A banned user is
                        // signed out of Firebase and Facebook when a session exists, and stays on
                        // this screen with a toast.
                        if (allowed.toLowerCase().equals("no")) {
                            // check if user is signed in
                            if (firebaseAuth.getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                                LoginManager.getInstance().logOut();
                            }
                            Toast.makeText(Authentication.this, "You are banned from Fived.", Toast.LENGTH_SHORT).show();
                        } else {
                            // save blocked_countries, gender_restr, continent_restr
                            // and verified
                            userPrefs.edit().putString("blocked_countries", blockedCountries).apply();
                            // The JSON key gender_restr is stored under the preference key
                            // "gender_limit".
                            userPrefs.edit().putString("gender_limit", genderRestriction).apply();
                            userPrefs.edit().putString("continent_restr", continentRestriction).apply();
                            userPrefs.edit().putString("verified", verified).apply();
                            userPrefs.edit().putString("age_restr", ageRestriction).apply();
                            // set the age limit to a preference;
                            userPrefs.edit().putString("age_restr", ageRestriction).apply();
                            userPrefs.edit().putString("img2", secondImage).apply();
                            userPrefs.edit().putString("img3", thirdImage).apply();


                            // Trace: "18-79" splits into 18 and 79. A value with no dash, such as
                            // "25", makes ages[1] throw before either put runs, so ageMinRestr and
                            // ageMaxRestr keep their earlier values.
                            try {
                                String[] ages = ageRestriction.split("-");
                                int min = Integer.parseInt(ages[0]);
                                int max = Integer.parseInt(ages[1]);
                                userPrefs.edit().putInt("ageMinRestr", min).apply();
                                userPrefs.edit().putInt("ageMaxRestr", max).apply();
                            } catch (Exception e) {
                            }

                            saveCurrentUserAndContinueWithApp(currentUser);
                        }
                    }
                } else {
                    // continue to the explanation screen
                    startActivity(new Intent(Authentication.this, ExplanationActivity.class));
                    finish();
                }

            } catch (Exception exception) {
                // Any parse failure is only logged, and the user is left on the login screen.
                exception.printStackTrace();
            }
        } else {
            // continue to the explanation screen
            startActivity(new Intent(Authentication.this, ExplanationActivity.class));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 123 is treated as the Google sign-in result.
        if (requestCode == 123) {
            // result of the google sign in
            Task<GoogleSignInAccount> googleSignIn = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled, which
                // leads to the retry toast.
                GoogleSignInAccount signInAccount = googleSignIn.getResult(ApiException.class);
                String idToken = signInAccount.getIdToken();
                // The Google ID token becomes a Firebase credential; the second argument is the
                // access token, passed as null.
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                // Passing the activity to addOnCompleteListener ties the listener to this
                // activity's lifecycle; AuthResultCallback handles the outcome of the Firebase
                // sign-in.
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new AuthResultCallback(this));
            } catch (ApiException e) {
                // show error
                Toast.makeText(Authentication.this, "Failed to log you in, please try again!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // pass everything else to the facebook callbacks
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
