/*
 * Exercises the profile screens against the backend replacement. Each test starts from a signed-in
 * user (me) and a second user "bob" registered on the backend. It drives UserProfil, MyProfile,
 * ShowUserImage, ProfileLikes, MatchesActivity, VerificationActivity and VerifyProfiles through
 * clicks and dialog answers, then checks what the screen shows and what the backend stored, read
 * back with Device.call. Local state lives in the "user" preferences, which setUp fills and the
 * tests change to switch modes. Pushes the app posts collect in backend.fcmMessages and may arrive
 * late, hence waitFor.
 */
package com.project.fiveminutesdate.UserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.yalantis.ucrop.UCropActivity;

import harness.Device;
import models.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    Device device;
    String me;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("profile-me", "Ana Maria");
        device.register(me, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        device.register("bob", "Bob", "male", "1990-01-01", "33.60", "-7.60");
        // These are the "user" preferences the screens read. setUp mirrors the values registered
        // for me, so local and server data agree, for instance the coordinates behind the distance
        // check.
        prefs = device.app.getSharedPreferences("user", 0);
        prefs.edit().putString("username", "Ana").putString("gender", "female").putString("date_of_birth", "1995-06-15")
                .putString("latitude", "33.57").putString("longitude", "-7.58").apply();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Every profile built here carries the coordinates bob was registered with, whatever uid is
     * passed; the fifth argument is what the screen shows as description, as the "Hiking"
     * assertion shows.
     */
    UserProfile user(String uid, String name, String birthdate) {
        return new UserProfile(uid, name, birthdate, "", "Hiking", "male", "33.60", "-7.60", "2026-01-01 10:00:00", "yes",
                "English", "French", "public", "2026-01-01 10:00:00", "20");
    }

    /**
     * Device.start has already idled once; the second idle lets work posted during that pass, such
     * as backend results, reach the screen before the caller asserts.
     */
    UserProfil open(UserProfile user) {
        UserProfil profile = device.start(UserProfil.class, new Intent().putExtra("user", user));
        device.idle();
        return profile;
    }

    /**
     * Must follow a click that starts the gallery pick, since it takes the next started intent as
     * that pick. The 50x50 JPEG written to the cache comes back as the picked Uri. If the screen
     * then starts a crop, UCropActivity really runs on that intent and its result code and data
     * are handed back, so the screen ends up with a cropped file.
     */
    void pickAndCrop(Activity screen) throws Exception {
        Intent pick = device.nextStarted();
        java.io.File file = new java.io.File(device.app.getCacheDir(), "gallery.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri photo = Uri.fromFile(file);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = device.nextStarted();
        if (crop != null) {
            UCropActivity cropper = device.start(UCropActivity.class, crop);
            shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
    }

    @Test
    public void profileShowsTheUserAndRecordsOneVisit() throws Exception {
        // Gives bob a stored image in slot img2 before the profile opens; the screen is then
        // expected to hold two photo urls.
        device.call("upload_user_image2", "uid", "bob", "encoded_string", "AAAA", "image_name", "b2.jpg", "img", "img2");
        UserProfil profile = open(user("bob", "Bob", "1990-01-01"));
        assertTrue(((TextView) profile.findViewById(R.id.username)).getText().toString().startsWith("Bob, "));
        assertEquals("Hiking", ((TextView) profile.findViewById(R.id.description)).getText().toString());
        // Me at 33.57,-7.58 and the profile at 33.60,-7.60 lie about 3.8 km apart, so "3 km."
        // holds only if the shown distance drops the fraction rather than rounding it.
        assertEquals("3 km.", ((TextView) profile.findViewById(R.id.location)).getText().toString());
        assertEquals(2, profile.photoUrls.size());
        assertTrue(device.call("get_profile_visits", "uid", "bob").contains(me));
        // The visit push reaches the backend asynchronously, so the test polls for it instead of
        // checking at once.
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        assertTrue(device.backend.fcmMessages.get(0).contains("VISITED"));

        // A second visit to bob and a visit to carl in stealth mode must add no push, so the count
        // stays at one, and carl's visit list must not contain me.
        open(user("bob", "Bob", "1990-01-01"));
        device.register("carl", "Carl", "male", "1990-01-01", "0", "0");
        prefs.edit().putString("stealth_mode", "yes").apply();
        open(user("carl", "Carl", "1990-01-01"));
        assertFalse(device.call("get_profile_visits", "uid", "carl").contains(me));
        assertEquals(1, device.backend.fcmMessages.size());
    }

    @Test
    public void restrictionsDecideWhetherIMayChat() throws Exception {
        // With no restrictions set for bob, the chat button starts ChatConversation.
        UserProfil open = open(user("bob", "Bob", "1990-01-01"));
        open.findViewById(R.id.btn_popup_chat).performClick();
        assertEquals(ChatConversation.class.getName(), device.nextStarted().getComponent().getClassName());

        // The profile is reopened after each restriction change because eligible is decided when
        // the screen opens. Born 1995-06-15, me is well below the 35-40 band, so matching the
        // female gender alone does not make me eligible.
        device.call("update_location3", "uid", "bob", "gender_restr", "female", "age_restr", "35-40");
        UserProfil restricted = open(user("bob", "Bob", "1990-01-01"));
        assertFalse(restricted.eligible);
        assertEquals("Age: 35-40", ((TextView) restricted.findViewById(R.id.age_restr_text)).getText().toString());
        restricted.findViewById(R.id.btn_popup_chat).performClick();
        assertEquals("Sorry, this user's privacy settings do not allow you to contact them.", ShadowToast.getTextOfLatestToast());

        // Gender both and the widest age band leave only the continent rule: my "continent"
        // preference must equal bob's Africa, and switching it to Europe makes the reopened
        // profile ineligible.
        device.call("update_location3", "uid", "bob", "gender_restr", "both", "age_restr", "18-79", "continent_restr", "Africa");
        prefs.edit().putString("continent", "Africa").apply();
        open(user("bob", "Bob", "1990-01-01")).findViewById(R.id.btn_popup_chat).performClick();
        assertEquals(ChatConversation.class.getName(), device.nextStarted().getComponent().getClassName());
        prefs.edit().putString("continent", "Europe").apply();
        assertFalse(open(user("bob", "Bob", "1990-01-01")).eligible);
    }

    @Test
    public void likesAddThenMatchWithPopupThatOpensTheChat() throws Exception {
        UserProfil profile = open(user("bob", "Bob", "1990-01-01"));
        // After idling, the like is stored server-side and the button stays disabled.
        // set_like_button3 called again for the same pair answers "liked", and a reopened profile
        // starts with the button disabled.
        profile.findViewById(R.id.btn_love).performClick();
        device.idle();
        assertFalse(profile.findViewById(R.id.btn_love).isEnabled());
        assertTrue(device.call("get_profile_likes1", "uid", "bob").contains(me));
        assertEquals("liked", device.call("set_like_button3", "sender_uid", me, "receiver_uid", "bob"));
        assertFalse(open(user("bob", "Bob", "1990-01-01")).findViewById(R.id.btn_love).isEnabled());

        device.register("dan", "Dan", "male", "1990-01-01", "0", "0");
        // dan likes me first, so my like on dan's profile is mutual and must show the match popup,
        // whose SendMessageMatch button opens the chat.
        device.call("set_like_button3", "sender_uid", "dan", "receiver_uid", me);
        UserProfil dan = open(user("dan", "Dan", "1990-01-01"));
        dan.findViewById(R.id.btn_love).performClick();
        device.idle();
        assertTrue(dan.popupDialog.isShowing());
        dan.popupDialog.findViewById(R.id.SendMessageMatch).performClick();
        assertEquals(ChatConversation.class.getName(), device.nextStarted().getComponent().getClassName());
        assertTrue(device.call("get_profile_matches3", "uid", "dan").contains(me));
        // Opening dan's profile already produced a visit push, so the match push is searched for
        // among all messages rather than by count.
        device.waitFor(() -> device.backend.fcmMessages.stream().anyMatch(m -> m.contains("new Match")));
    }

    @Test
    public void ownProfileHidesActionsReportAndAdminBan() throws Exception {
        // Passing my own uid hides the chat and like buttons.
        UserProfil own = open(user(me, "Ana", "1995-06-15"));
        assertEquals(View.GONE, own.findViewById(R.id.btn_popup_chat).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btn_love).getVisibility());

        UserProfil other = open(user("bob", "Bob", "1990-01-01"));
        // For a signed-in uid that is not the fixed one used below, the ban button is gone. The
        // report dialog's positive button opens ContactUs with the reported uid in the "msg"
        // extra.
        assertEquals(View.GONE, other.findViewById(R.id.ban_user).getVisibility());
        other.findViewById(R.id.user_profile_report).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        Intent report = device.nextStarted();
        assertEquals(ContactUs.class.getName(), report.getComponent().getClassName());
        assertEquals("Report User ID: bob", report.getStringExtra("msg"));
    }

    @Test
    public void adminBansFromTheProfile() throws Exception {
        // Replaces the uid kept in these preferences with the fixed uid below. Under it the ban
        // button acts: its positive answer sets bob's allowed to no on the server, shows a toast
        // and closes the profile.
        device.app.getSharedPreferences("firebase_auth_standin", 0).edit().putString("uid", "eoszgTBsbgOEehRyWf0Q5JP2AKi1").apply();
        UserProfil profile = open(user("bob", "Bob", "1990-01-01"));
        profile.findViewById(R.id.ban_user).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("User Banned!", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        assertTrue(device.call("get_current_user02", "uid", "bob").contains("\"allowed\":\"no\""));
    }

    @Test
    public void myProfileSavesFiltersAndShowsVerificationState() {
        // A verified value of "p" shows the pending-verification note.
        prefs.edit().putString("verified", "p").apply();
        MyProfile screen = device.start(MyProfile.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pending_verification).getVisibility());
        SeekBar lower = (SeekBar) ((ViewGroup) screen.findViewById(R.id.ageRange_profile)).getChildAt(0);
        lower.setProgress(2);
        // setProgress reports the change with fromUser false, so the listener is also called
        // directly with fromUser true, as a drag would, before the stored minimum is read.
        shadowOf(lower).getOnSeekBarChangeListener().onProgressChanged(lower, 2, true);
        assertEquals(20, prefs.getInt("ageMinRestr", 0));
        assertEquals("20 - 79", ((TextView) screen.findViewById(R.id.ageRange_text)).getText().toString());
        ((RadioButton) screen.findViewById(R.id.radio_filter)).setChecked(true);
        // The filter option with no continent ticked stores an empty string. Ticked boxes are
        // stored comma-separated, and the all option overwrites them with "all".
        assertEquals("", prefs.getString("continent_restr", null));
        ((CheckBox) screen.findViewById(R.id.asia)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.europe)).setChecked(true);
        assertEquals("Asia, Europe", prefs.getString("continent_restr", null));
        ((RadioButton) screen.findViewById(R.id.radio_all)).setChecked(true);
        assertEquals("all", prefs.getString("continent_restr", null));
        ((ViewGroup) screen.findViewById(R.id.gender_limit_segmented)).getChildAt(0).performClick();
        // The first segment of the gender control stands for male.
        assertEquals("male", prefs.getString("gender_limit", null));
        screen.findViewById(R.id.blocked_countries).performClick();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 7 of the country list is France; the choice is stored once the positive button is
        // pressed.
        countries.getListView().performItemClick(null, 7, 7);
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("France", prefs.getString("blocked_countries", null));

        prefs.edit().putString("verified", "n").apply();
        screen = device.start(MyProfile.class);
        screen.findViewById(R.id.ask_for_verification).performClick();
        assertEquals(VerificationActivity.class.getName(), device.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.img2).performClick();
        Intent picture = device.nextStarted();
        // The picture screen for slot 2 opens editable, with the slot number in the "img" extra
        // that ShowUserImage reads in the tests below.
        assertTrue(picture.getBooleanExtra("modifiable", false));
        assertEquals(2, picture.getIntExtra("img", 0));
    }

    @Test
    public void picturesAreUploadedToTheirSlotAndDeleted() throws Exception {
        // An empty "pic" opens an empty slot for upload, and "img" picks the slot. Slot 1 is the
        // profile picture, stored as profil_picture locally and as picture on the server; slot 3
        // is stored as img3.
        ShowUserImage first = device.start(ShowUserImage.class, new Intent().putExtra("pic", "").putExtra("modifiable", true).putExtra("img", 1));
        first.findViewById(R.id.upload_image).performClick();
        pickAndCrop(first);
        first.findViewById(R.id.save_image).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getString("profil_picture", "").startsWith("http://203.0.113.10/files/"));
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        JSONObject server = new JSONObject(device.call("get_current_user02", "uid", me)).getJSONArray("users").getJSONObject(0);
        assertEquals(prefs.getString("profil_picture", ""), server.getString("picture"));

        ShowUserImage third = device.start(ShowUserImage.class, new Intent().putExtra("pic", "").putExtra("modifiable", true).putExtra("img", 3));
        third.findViewById(R.id.upload_image).performClick();
        pickAndCrop(third);
        third.findViewById(R.id.save_image).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        String img3 = prefs.getString("img3", "");
        assertTrue(img3.startsWith("http://203.0.113.10/files/"));

        // Opening the slot with its current url lets the delete button clear it: after the
        // positive answer img3 is empty and the screen closes.
        ShowUserImage delete = device.start(ShowUserImage.class, new Intent().putExtra("pic", img3).putExtra("modifiable", true).putExtra("img", 3));
        delete.findViewById(R.id.delete_image).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs.getString("img3", null));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void failedPictureUploadClosesTheProgressDialog() throws Exception {
        ShowUserImage screen = device.start(ShowUserImage.class, new Intent().putExtra("pic", "").putExtra("modifiable", true).putExtra("img", 2));
        screen.findViewById(R.id.upload_image).performClick();
        pickAndCrop(screen);
        // Stopping the backend before saving makes the upload fail. The failure path must dismiss
        // the progress dialog, show the error toast and keep the screen open.
        device.backend.stop();
        screen.findViewById(R.id.save_image).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("Error Occured, Try Again!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void descriptionUpdateReachesTheServer() throws Exception {
        // The second constructor argument is the text sent. execute runs at once under the inline
        // AsyncTask executor, but the listener gets its result only when the main looper idles.
        UserActionTask task = new UserActionTask(device.app, "Loves hiking");
        String[] answer = new String[1];
        task.listener = result -> answer[0] = result;
        task.execute("update_description");
        device.idle();
        assertEquals("Description Updated", answer[0]);
        JSONObject server = new JSONObject(device.call("get_current_user02", "uid", me)).getJSONArray("users").getJSONObject(0);
        assertEquals("Loves hiking", server.getString("description"));
    }

    @Test
    public void likesAndMatchesListsShowTheirUsers() throws Exception {
        device.call("set_like_button3", "sender_uid", "bob", "receiver_uid", me);
        ProfileLikes likes = device.start(ProfileLikes.class);
        assertEquals(1, likes.likes.size());
        RecyclerView grid = likes.findViewById(R.id.likes_recyclerview);
        // Measuring and laying out the list explicitly makes sure the view holder at position 0
        // exists before it is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(UserProfil.class.getName(), device.nextStarted().getComponent().getClassName());

        // My like back on bob makes the pair a match, which the matches list then shows, hiding
        // the empty-list text.
        device.call("set_like_button3", "sender_uid", me, "receiver_uid", "bob");
        MatchesActivity matches = device.start(MatchesActivity.class);
        assertEquals(1, matches.match_users.size());
        assertEquals(View.GONE, matches.findViewById(R.id.no_match_found_text).getVisibility());
    }

    @Test
    public void ageCountsTheBirthdayThatJustPassed() throws Exception {
        // The birthdate is 30 years and 10 days before today, so the birthday passed 10 days ago
        // and the age must be 30. On a 5 January, this date falls on 26 December 31 calendar years
        // back, where subtracting the years alone would give 31.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_YEAR, -10);
        String birthdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(birth.getTime());
        device.register("eve", "Eve", "female", birthdate, "0", "0");
        device.call("set_like_button3", "sender_uid", "eve", "receiver_uid", me);
        ProfileLikes likes = device.start(ProfileLikes.class);
        RecyclerView grid = likes.findViewById(R.id.likes_recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals("Eve, 30", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void verificationPhotoIsSentAndModeratorsApproveOrBan() throws Exception {
        VerificationActivity verify = device.start(VerificationActivity.class);
        // Sending before any photo is picked only shows a toast.
        verify.findViewById(R.id.send_verification_photo).performClick();
        assertEquals("Pick a photo of yourself first", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.pick_verification_photo).performClick();
        pickAndCrop(verify);
        verify.findViewById(R.id.send_verification_photo).performClick();
        device.idle();
        assertEquals("Pending Verification !", ShadowToast.getTextOfLatestToast());
        assertEquals("p", prefs.getString("verified", null));
        assertTrue(verify.isFinishing());

        device.call("upload_verification_img", "uid", "bob", "encoded_string", "AAAA", "image_name", "v.jpg");
        VerifyProfiles queue = device.start(VerifyProfiles.class);
        // The queue holds my request and bob's; the first entry is mine, and its age comes from
        // the same calculateAge applied to my birthdate.
        assertEquals(2, queue.profiles.size());
        assertEquals(String.valueOf(VerifyProfiles.calculateAge(queue, "1995-06-15")), queue.profiles.get(0).age);
        RecyclerView list = queue.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.accept).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, queue.profiles.size());
        JSONObject ana = new JSONObject(device.call("get_current_user02", "uid", me)).getJSONArray("users").getJSONObject(0);
        assertEquals("y", ana.getString("verified"));
        // The adapter changed after the accept, so the list is laid out again before the next row
        // is reached.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reject).performClick();
        // On the reject dialog the negative button is the one that bans: bob's allowed becomes no,
        // and the toast arrives asynchronously.
        device.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, queue.profiles.size());
        device.waitFor(() -> "User Banned!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject bob = new JSONObject(device.call("get_current_user02", "uid", "bob")).getJSONArray("users").getJSONObject(0);
        assertEquals("no", bob.getString("allowed"));
        // The VERIFIED push is awaited among all posted messages.
        device.waitFor(() -> device.backend.fcmMessages.stream().anyMatch(m -> m.contains("VERIFIED")));
    }
}
