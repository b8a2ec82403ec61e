/*
 * Exercises sign-in through the Google, Facebook and phone-code routes, along with the
 * splash-screen routing and the help and policy links, all driven through the Device harness. Each
 * test seeds a version value, signs in or registers users as needed, and feeds sign-in results
 * back into the screen. It then reads where the app went through next() and checks toasts, stored
 * preferences and the current auth user. Known users land on MainPage with their restrictions
 * saved, and unknown ones go to ExplanationActivity. Banned ones get a toast, are signed out and
 * go nowhere, and a stopped backend leads to error toasts or the no-connection screen.
 */
package com.project.fiveminutesdate.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.fiveminutesdate.Application.ApplicationPolicies;
import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.OTPAuthentication;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.Settings.NoInternetConnection;
import com.project.fiveminutesdate.Settings.RequestPermission;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import database.DataStore;
import harness.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // Seeds AppVersion/version with 1 before any screen starts, so every test begins from the
        // same stored version.
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Maps the next started intent to a class: null when nothing was started, Object.class when
     * the intent names no component, and otherwise the class loaded from the component name.
     */
    Class<?> next() {
        Intent intent = device.nextStarted();
        return intent == null ? null : intent.getComponent() == null ? Object.class : classOf(intent);
    }

    /**
     * Turns a missing class into an AssertionError, so the test fails without declaring the
     * checked exception.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the Google button, checks that the sign-in request intent was started, and answers it
     * with RESULT_OK plus token, name and photo extras. idle runs the work that result queues
     * before the caller checks where the app went.
     */
    Authentication googleSignIn(String token) {
        Authentication screen = device.start(Authentication.class);
        screen.findViewById(R.id.login_with_google).performClick();
        Intent request = device.nextStarted();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("idToken", token)
                .putExtra("displayName", "Ana Maria").putExtra("photoUrl", "http://203.0.113.10/files/a_s96-c.jpg"));
        device.idle();
        return screen;
    }

    @Test
    public void googleSignInOfKnownUserOpensMainPageAndSavesProfile() throws Exception {
        String uid = device.signIn("known", "Ana");
        device.register(uid, "Ana", "female", "1995-06-15", "1", "2");
        // The age restriction is sent as one range string; the saved preferences split it into a
        // minimum of 20 and a maximum of 30.
        device.call("update_location3", "uid", uid, "age_restr", "20-30", "gender_restr", "male");
        // Signing out first means the Google result, which reuses the key given to signIn, is what
        // signs the user back in.
        FirebaseAuth.getInstance().signOut();
        googleSignIn("known");
        assertEquals(MainPage.class, next());
        SharedPreferences prefs = device.app.getSharedPreferences("user", 0);
        assertEquals("Ana", prefs.getString("username", null));
        assertEquals("male", prefs.getString("gender_limit", null));
        assertEquals(20, prefs.getInt("ageMinRestr", 0));
        assertEquals(30, prefs.getInt("ageMaxRestr", 0));

        device.start(MainPage.class);
        shadowOf(device.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the intents MainPage started, so next() sees only what RequestPermission starts.
        shadowOf(device.app).clearNextStartedActivities();
        // After a known-user sign-in with location granted, the permission screen goes straight to
        // MainPage rather than to onboarding.
        device.start(RequestPermission.class);
        assertEquals(MainPage.class, next());
    }

    @Test
    public void googleSignInOfNewUserOpensOnboardingAndFailureShowsToast() {
        googleSignIn("new-user");
        // A token that was never registered leads to onboarding.
        assertEquals(ExplanationActivity.class, next());

        Authentication screen = device.start(Authentication.class);
        // A cancelled result for request code 123 is reported with the login-failure toast.
        screen.onActivityResult(123, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Failed to log you in, please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannedUserIsToldAndSignedOutWhateverTheCase() throws Exception {
        String uid = device.signIn("banned", "Bob");
        device.register(uid, "Bob", "male", "1990-01-01", "1", "2");
        device.call("ban_user", "uid", uid);
        FirebaseAuth.getInstance().signOut();
        // A banned account gets the ban toast and is signed out, and no screen is started.
        googleSignIn("banned");
        assertEquals("You are banned from Fived.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(next());

        Authentication screen = device.start(Authentication.class);
        // Here the profile JSON goes straight to onResult; an allowed value of "No" with a capital
        // letter still counts as a ban.
        screen.onResult("{\"success\":1,\"users\":[{\"uid\":\"x\",\"name\":\"X\",\"birthdate\":\"1990-01-01\",\"picture\":\"\","
                + "\"latitude\":\"0\",\"longitude\":\"0\",\"description\":\"\",\"gender\":\"male\",\"last_seen\":\"\",\"allowed\":\"No\","
                + "\"language\":\"\",\"interested_lang\":\"\",\"mode\":\"public\",\"join_date\":\"\",\"points\":\"4\"}]}");
        assertNull(next());
        assertEquals("You are banned from Fived.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionalKeysKeepTheirDefaults() {
        Authentication screen = device.start(Authentication.class);
        // This profile lacks verified and any age restriction, so the saved preferences fall back
        // to "n" and 79, while the blocked_countries value that is present is stored as given.
        screen.onResult("{\"success\":1,\"users\":[{\"uid\":\"x\",\"name\":\"X\",\"birthdate\":\"1990-01-01\",\"picture\":\"\","
                + "\"latitude\":\"0\",\"longitude\":\"0\",\"description\":\"\",\"gender\":\"male\",\"last_seen\":\"\",\"allowed\":\"yes\","
                + "\"language\":\"\",\"interested_lang\":\"\",\"mode\":\"public\",\"join_date\":\"\",\"points\":\"4\",\"blocked_countries\":\"Spain\"}]}");
        SharedPreferences prefs = device.app.getSharedPreferences("user", 0);
        assertEquals("Spain", prefs.getString("blocked_countries", null));
        assertEquals("n", prefs.getString("verified", null));
        assertEquals(79, prefs.getInt("ageMaxRestr", 0));
        assertEquals(MainPage.class, next());
    }

    @Test
    public void facebookLoginSignsInAndCancelLeavesScreenUsable() {
        Authentication screen = device.start(Authentication.class);
        View login = screen.findViewById(R.id.login);
        login.performClick();
        device.idle();
        // The login button stays disabled while the request is out.
        assertFalse(login.isEnabled());
        Intent request = device.nextStarted();
        // The cancelled result is delivered both to the request and directly under the login
        // request code; afterwards the button is enabled again and the loading view is gone.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        screen.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(login.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.load_auth).getVisibility());

        // A successful result with token and profile extras signs in through the facebook.com
        // provider, and as an unknown account it goes on to onboarding.
        screen.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("token", "fb-token")
                .putExtra("userId", "1001").putExtra("name", "Lina Haddad").putExtra("first_name", "Lina"));
        device.idle();
        assertEquals("facebook.com", FirebaseAuth.getInstance().getCurrentUser().getProviderData().get(0).getProviderId());
        assertEquals(ExplanationActivity.class, next());
    }

    @Test
    public void phoneCodeSignsInAndWrongInputsAreRefused() throws Exception {
        OTPAuthentication screen = device.start(OTPAuthentication.class);
        EditText number = screen.findViewById(R.id.phonenumber);
        View send = screen.findViewById(R.id.send_verification);
        number.setText("6010203");
        // Seven digits are refused with the format toast.
        send.performClick();
        assertEquals("Respectez ce format: +212601020304", ShadowToast.getTextOfLatestToast());
        number.setText("601020304");
        // Nine digits are accepted and the code is sent; the same button then verifies, so a
        // second tap without a code asks for one.
        send.performClick();
        device.idle();
        assertEquals("Code envoy\u00e9!", ShadowToast.getTextOfLatestToast());
        send.performClick();
        assertEquals("Priere de fournir le code re\u00e7u", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.code)).setText("000000x");
        send.performClick();
        device.idle();
        // A wrong code shows the generic error toast and closes the loading dialog.
        assertEquals("Une erreur s'est produite!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loaddialog.isShowing());

        ((EditText) screen.findViewById(R.id.code)).setText(PhoneAuthProvider.smsInbox.get("+212601020304"));
        // The right code is read from the sms inbox, keyed by the full number with the prefix
        // shown in the format toast; as a new account, the user goes to onboarding.
        send.performClick();
        device.idle();
        assertEquals(ExplanationActivity.class, next());

        device.register(FirebaseAuth.getInstance().getUid(), "Bob", "male", "1990-01-01", "1", "2");
        device.call("ban_user", "uid", FirebaseAuth.getInstance().getUid());
        // Tapping again after a ban runs the check once more, showing the ban toast with the
        // dialog closed.
        send.performClick();
        device.idle();
        assertEquals("You are banned from Fived.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loaddialog.isShowing());

        device.backend.stop();
        // With the backend stopped, the same tap ends in the try-later toast, again with the
        // dialog closed.
        send.performClick();
        device.idle();
        assertEquals("Error Occured, Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loaddialog.isShowing());
    }

    @Test
    public void splashRoutesBannedUnknownOfflineAndShortcuts() throws Exception {
        String uid = device.signIn("unknown", "Zed");
        // A signed-in user with no profile is routed to onboarding.
        device.start(SplashScreen.class);
        assertEquals(ExplanationActivity.class, next());

        device.register(uid, "Zed", "male", "1990-01-01", "1", "2");
        device.call("ban_user", "uid", uid);
        // Once registered and banned, the user is sent by the splash screen to sign-in, shown the
        // ban toast and signed out.
        device.start(SplashScreen.class);
        assertEquals(Authentication.class, next());
        assertEquals("You are banned from Fived.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        device.signIn("unknown", "Zed");
        Intent shortcut = new Intent().putExtra("category", "msg");
        // A launch intent with a category extra opens MainPage and passes the category on.
        Robolectric.buildActivity(SplashScreen.class, shortcut).create();
        Intent opened = device.nextStarted();
        assertEquals(MainPage.class, classOf(opened));
        assertEquals("msg", opened.getStringExtra("category"));

        // EXIT set to true makes the splash screen finish itself during create.
        assertTrue(Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("EXIT", true)).create().get().isFinishing());

        device.backend.stop();
        // With the backend stopped, the splash screen routes to the no-connection screen.
        device.start(SplashScreen.class);
        assertEquals(NoInternetConnection.class, next());
    }

    @Test
    public void linksOpenContactAndPoliciesAndSecondTapShowsTestAccount() {
        Authentication screen = device.start(Authentication.class);
        // The trouble link opens ContactUs and explains in a toast what to write.
        screen.findViewById(R.id.trouble_loggin_in).performClick();
        assertEquals(ContactUs.class, next());
        assertEquals("Kindly, explain the problem so we can solve it.", ShadowToast.getTextOfLatestToast());

        SpannableString top = (SpannableString) ((TextView) screen.findViewById(R.id.topText)).getText();
        // The top text carries two clickable spans, Terms and then Privacy Policy. Clicking the
        // second starts an intent whose policy extra is the lower-case title, and
        // ApplicationPolicies shows that as its heading.
        ClickableSpan[] spans = top.getSpans(0, top.length(), ClickableSpan.class);
        assertEquals("Terms", top.subSequence(top.getSpanStart(spans[0]), top.getSpanEnd(spans[0])).toString());
        assertEquals("Privacy Policy", top.subSequence(top.getSpanStart(spans[1]), top.getSpanEnd(spans[1])).toString());
        spans[1].onClick(screen.findViewById(R.id.topText));
        Intent policy = device.nextStarted();
        assertEquals("privacy policy", policy.getStringExtra("policy"));
        ApplicationPolicies policies = device.start(ApplicationPolicies.class, policy);
        assertEquals("Privacy Policy", ((TextView) policies.findViewById(R.id.policy_title)).getText().toString());

        View test = screen.findViewById(R.id.test_account);
        // The test account entry appears only on the second tap of the bottom text.
        screen.findViewById(R.id.bottom_text).performClick();
        assertEquals(View.GONE, test.getVisibility());
        screen.findViewById(R.id.bottom_text).performClick();
        assertEquals(View.VISIBLE, test.getVisibility());
        test.performClick();
        assertEquals(OTPAuthentication.class, next());
    }
}
