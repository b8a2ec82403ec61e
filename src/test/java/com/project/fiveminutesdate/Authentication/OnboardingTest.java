/*
 * Drives the onboarding, permission, no-connection, contact and push-message screens through the
 * Device harness, which signs users in, starts activities, runs queued work and reports the next
 * started intent. Most profile tests grant fine location and pass a username through the
 * onboarding helper, then type a birth date digit by digit with typeDate. They tap through dialogs
 * and check the toasts, started screens, stored preferences or backend records that follow. Each
 * test creates its own Device in setUp and closes it in tearDown.
 */
package com.project.fiveminutesdate.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.Settings.NoInternetConnection;
import com.project.fiveminutesdate.Settings.RequestPermission;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;
import com.project.fiveminutesdate.TestReceiver;

import app.fiveminutes.callbacks.ChatDatabase;
import harness.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    ExplanationActivity onboarding() {
        // Without this grant the screen hands off to RequestPermission instead, as the first test
        // shows; the username extra is what the name view and the saved profile show.
        shadowOf(device.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return device.start(ExplanationActivity.class, new Intent().putExtra("username", "Ana"));
    }

    /**
     * Fills the eight single-digit date fields in day, month, year order; a string shorter than
     * eight characters empties the remaining fields, so "0101" leaves the year blank.
     */
    static void typeDate(ExplanationActivity screen, String ddmmyyyy) {
        int[] ids = {R.id.dateofbirth_d1, R.id.dateofbirth_d2, R.id.dateofbirth_m1, R.id.dateofbirth_m2,
                R.id.dateofbirth_y1, R.id.dateofbirth_y2, R.id.dateofbirth_y3, R.id.dateofbirth_y4};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(i < ddmmyyyy.length() ? ddmmyyyy.substring(i, i + 1) : "");
        }
    }

    @Test
    public void withoutLocationPermissionOnboardingAsksForIt() {
        device.signIn("t1", "Ana Maria");
        // No location permission has been granted here, so starting onboarding immediately starts
        // the permission screen.
        device.start(ExplanationActivity.class);
        assertEquals(RequestPermission.class.getName(), device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void ageCodesFollowTheDateOfBirth() {
        device.signIn("t2", "Ana Maria");
        ExplanationActivity screen = onboarding();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Using the first of January makes the age equal the year difference whenever the test
        // runs: thirty years back yields 30, ten years back yields the code 900 and ninety years
        // back yields 920.
        typeDate(screen, "0101" + (year - 30));
        assertEquals(30, screen.age);
        typeDate(screen, "0101" + (year - 10));
        assertEquals(900, screen.age);
        typeDate(screen, "0101" + (year - 90));
        assertEquals(920, screen.age);
        // Day 32 and month 13 are not a real date and give the code 1020.
        typeDate(screen, "3213" + (year - 30));
        assertEquals(1020, screen.age);
        typeDate(screen, "0101");
        // With the year left empty, the explicit recalculation keeps the previous code of 1020.
        ExplanationActivity.updateAgeFromDateOfBirth(screen);
        assertEquals(1020, screen.age);
        // Next refuses the stored invalid code with the invalid_dob toast, and it refuses an
        // underage date with the young_age toast.
        screen.findViewById(R.id.next_page).performClick();
        assertEquals(screen.getString(R.string.invalid_dob), ShadowToast.getTextOfLatestToast());
        typeDate(screen, "0101" + (year - 10));
        screen.findViewById(R.id.next_page).performClick();
        assertEquals(screen.getString(R.string.young_age), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validProfileIsSentSavedAndOpensMainPage() throws Exception {
        String uid = device.signIn("t3", "Ana Maria");
        ExplanationActivity screen = onboarding();
        assertEquals("Ana", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        // The switches and the second segment of each group set stealth on, profile mode off, and
        // the distance and gender choices that the preference checks below expect.
        typeDate(screen, "15061995");
        ((android.widget.Switch) screen.findViewById(R.id.stealth_mode)).setChecked(true);
        ((android.widget.Switch) screen.findViewById(R.id.profil_mode)).setChecked(false);
        ((android.view.ViewGroup) screen.findViewById(R.id.distance_segmented)).getChildAt(1).performClick();
        ((android.view.ViewGroup) screen.findViewById(R.id.segmentedButtonGroup)).getChildAt(1).performClick();
        screen.findViewById(R.id.textlanguage).performClick();
        device.choose(2);
        // Next first asks for confirmation in a warning dialog; only its positive button sends the
        // profile, and idle lets the reply arrive before the test checks for MainPage.
        screen.findViewById(R.id.next_page).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.warning), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals(MainPage.class.getName(), device.nextStarted().getComponent().getClassName());
        SharedPreferences prefs = device.app.getSharedPreferences("user", 0);
        // The day-month-year digits are stored reordered as year-month-day.
        assertEquals("1995-06-15", prefs.getString("date_of_birth", null));
        assertEquals("English", prefs.getString("interested_language", null));
        assertEquals("French", prefs.getString("native_language", null));
        assertEquals("private", prefs.getString("profil_mode", null));
        assertEquals("female", prefs.getString("gender", null));
        assertEquals("yes", prefs.getString("stealth_mode", null));
        assertEquals("miles", prefs.getString("distance_param", null));
        // The first_time flag is cleared, and the permission-screen test shows this routes later
        // launches to MainPage.
        assertFalse(device.app.getSharedPreferences("first_time", 0).getBoolean("first_time", true));
        // The backend record carries the username extra, not the signed-in display name.
        assertTrue(device.call("get_current_user02", "uid", uid).contains("\"name\":\"Ana\""));
    }

    @Test
    public void failedSubmitClosesTheLoadingDialog() {
        device.signIn("t5", "Ana Maria");
        ExplanationActivity screen = onboarding();
        typeDate(screen, "15061995");
        // With the backend stopped the submit fails; the test waits until the loading dialog
        // closes and checks that the screen stays open rather than finishing.
        device.backend.stop();
        screen.findViewById(R.id.next_page).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        device.waitFor(() -> !screen.customDialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void languagePickerListsChoicesAndClearAllEmptiesThem() {
        device.signIn("t4", "Ana Maria");
        ExplanationActivity screen = onboarding();
        screen.findViewById(R.id.interestedlanguages).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the third entry and then the first; the stored and displayed value joins them
        // with a comma and a space.
        picker.getListView().performItemClick(null, 2, 2);
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals("French, English", screen.interested_language);
        assertEquals("French, English", ((TextView) screen.findViewById(R.id.textinterestedlanguages)).getText().toString());
        // Reopening the picker and pressing its neutral button clears the selection to an empty
        // string.
        screen.findViewById(R.id.interestedlanguages).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        device.idle();
        assertEquals("", screen.interested_language);
    }

    @Test
    public void permissionScreenMovesOnOnceGrantedByFirstTime() {
        RequestPermission screen = device.start(RequestPermission.class);
        // Without the permission, the screen starts nothing and waits for the tap.
        assertEquals(null, device.nextStarted());
        shadowOf(device.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.allow_location).performClick();
        device.idle();
        assertEquals(ExplanationActivity.class.getName(), device.nextStarted().getComponent().getClassName());
        // Once the first_time flag is false, the permission screen skips onboarding and opens
        // MainPage.
        device.app.getSharedPreferences("first_time", 0).edit().putBoolean("first_time", false).apply();
        device.start(RequestPermission.class);
        assertEquals(MainPage.class.getName(), device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void noInternetScreenRetriesOrLeaves() {
        NoInternetConnection screen = device.start(NoInternetConnection.class);
        screen.findViewById(R.id.try_again_internet).performClick();
        // Try again simply finishes the screen. Leaving starts the splash screen with EXIT set,
        // and SignInTest shows that this makes the splash finish at once.
        assertTrue(screen.isFinishing());
        screen = device.start(NoInternetConnection.class);
        screen.findViewById(R.id.leave_the_app).performClick();
        Intent leave = device.nextStarted();
        assertEquals(SplashScreen.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getBooleanExtra("EXIT", false));
    }

    @Test
    public void contactScreenCarriesTheReport() {
        ContactUs screen = device.start(ContactUs.class, new Intent().putExtra("msg", "Report User ID: u1"));
        assertTrue(((TextView) screen.findViewById(R.id.contact_message)).getText().toString().startsWith("Report User ID: u1"));
        // Send starts a chooser, and the mail intent it wraps carries the prefilled report text.
        screen.findViewById(R.id.contact_send).performClick();
        Intent chooser = device.nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Report User ID: u1"));
    }

    @Test
    public void pushedMessageIsStoredAndDeletionPushClearsTheChat() {
        Intent push = new Intent().putExtra("category", "msg").putExtra("deletion", "n").putExtra("chat_id", "c1")
                .putExtra("id", "m1").putExtra("msg", "hello").putExtra("uid", "u2").putExtra("attachment", "")
                .putExtra("sender_uid", "u2").putExtra("name", "Bob");
        new TestReceiver().onReceive(device.app, push);
        // putExtra changes and returns the same intent, so the second push reuses every field
        // except the new id and text, and the chat's last message becomes the newer text.
        new TestReceiver().onReceive(device.app, push.putExtra("id", "m2").putExtra("msg", "again"));
        ChatDatabase db = new ChatDatabase(device.app);
        try (Cursor chat = db.getReadableDatabase().rawQuery("SELECT last_message FROM CHATHISTORY WHERE CHAT_ID=?", new String[]{"c1"})) {
            assertTrue(chat.moveToFirst());
            assertEquals("again", chat.getString(0));
        }
        // A push with deletion set to y removes both the chat-history row and all stored messages
        // for that chat id.
        new TestReceiver().onReceive(device.app, new Intent().putExtra("category", "msg").putExtra("deletion", "y").putExtra("chat_id", "c1"));
        assertFalse(db.chatExists("c1"));
        try (Cursor msgs = db.getReadableDatabase().rawQuery("SELECT * FROM msg WHERE CHAT_ID=?", new String[]{"c1"})) {
            assertEquals(0, msgs.getCount());
        }
    }
}
