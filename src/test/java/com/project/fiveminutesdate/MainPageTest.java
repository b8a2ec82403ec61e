/*
 * Exercises the main page's tabs and the screens they open through the Device harness. Covered are
 * the cached chat list with its unread badge, the filtered users list and the filter screen, the
 * groups and posts tabs, the version-update prompt, location saving, topic notifications,
 * featuring on the profile tab, and profile viewers. setUp signs in, registers the user and sets
 * AppVersion version to 1, which the update test shows raises no prompt. open and list are shared
 * by the tab tests. withAndWithoutPicture and rebindWithoutPicture run the same recycled-row check
 * on the viewers adapter and the users adapter.
 */
package com.project.fiveminutesdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.UserActivity.ProfileViewers;
import com.project.fiveminutesdate.UserActivity.UserProfil;

import app.fiveminutes.callbacks.ChatDatabase;
import app.profile.ProfileActivity;
import app.social.UserListAdapter;
import app.social.UserViewsAdapter;
import database.DataStore;
import harness.Device;
import models.ChatItem;
import models.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    Device device;
    String me;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("main-me", "Ana Maria");
        device.register(me, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Starts MainPage, selects the bottom-navigation item and idles so the tab has loaded its data
     * before the caller asserts.
     */
    MainPage open(int tab) {
        MainPage page = device.start(MainPage.class);
        page.navigation.setSelectedItemId(tab);
        device.idle();
        return page;
    }

    /**
     * Laid out 1000×4000 so every row of these short lists gets a view holder.
     */
    RecyclerView list(MainPage page) {
        RecyclerView list = page.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void chatListComesFromTheCacheAndBadgeFromUnreadCount() throws Exception {
        // The chat is placed in the ChatDatabase cache, and the list's single row comes from
        // there. The badge counts the other user's two messages, giving 2.
        new ChatDatabase(device.app).insertChat(new ChatItem("c1", "Bob", "", "bob", "2026-01-01 10:00:00", "hi", "1990-01-01", "", "male",
                "0", "0", "", "yes", "", "", "public", "", "8", "bob", "no", "0"));
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        device.call("check_create_chat", "chat_id", "c1", "my_uid", me, "other_uid", "bob");
        device.call("send_message", "msg_id", "m1", "chat_id", "c1", "uid", "bob", "message_content", "hi", "timestamp", "2026-01-01 10:00:00");
        device.call("send_message", "msg_id", "m2", "chat_id", "c1", "uid", "bob", "message_content", "there", "timestamp", "2026-01-01 10:00:01");
        MainPage page = open(R.id.nav_chats);
        assertTrue(page.chatBadge.isVisible());
        assertEquals(2, page.chatBadge.getNumber());
        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = device.nextStarted();
        assertEquals(ChatConversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1", chat.getStringExtra("chat_id"));

        // After the read mark, onStart is called again so the badge is recomputed, and with
        // nothing unread it hides.
        device.call("mark_chat_read2", "uid", "bob", "chat_id", "c1");
        page.onStart();
        device.idle();
        assertFalse(page.chatBadge.isVisible());
    }

    @Test
    public void usersListShowsNearbyUsersAllowedByMyFiltersAndOpensProfiles() throws Exception {
        // Three users: near, a male close by; far, a male at a distant position; and woman, close
        // by but female. A 100 distance limit and a male gender limit leave only near.
        device.register("near", "Near", "male", "1990-01-01", "33.58", "-7.59");
        device.register("far", "Far", "male", "1990-01-01", "48.85", "2.35");
        device.register("woman", "Woman", "female", "1990-01-01", "33.58", "-7.59");
        SharedPreferences prefs = device.app.getSharedPreferences("user", 0);
        prefs.edit().putString("latitude", "33.57").putString("longitude", "-7.58").putInt("distanceValue", 100)
                .putString("gender_limit", "male").apply();
        MainPage page = open(R.id.nav_users);
        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = device.nextStarted();
        assertEquals(UserProfil.class.getName(), profile.getComponent().getClassName());
        assertEquals("near", ((models.UserProfile) profile.getSerializableExtra("user")).uid);

        // list_action opens FilterActivity, whose seek bar label follows the progress: 250 reads
        // "250km.".
        page.findViewById(R.id.list_action).performClick();
        FilterActivity filter = device.start(FilterActivity.class, device.nextStarted());
        SeekBar seek = filter.findViewById(R.id.distance_seek);
        TextView label = filter.findViewById(R.id.distance_range);
        seek.setProgress(250);
        assertEquals("250km.", label.getText().toString());
        // With distance_param set to miles, a fresh filter screen labels progress 1000 as ">
        // 1000mi." and stores 1000 as distanceValue.
        prefs.edit().putString("distance_param", "miles").apply();
        filter = device.start(FilterActivity.class);
        ((SeekBar) filter.findViewById(R.id.distance_seek)).setProgress(1000);
        assertEquals("> 1000mi.", ((TextView) filter.findViewById(R.id.distance_range)).getText().toString());
        assertEquals(1000, prefs.getInt("distanceValue", 0));
    }

    @Test
    public void groupsAndPostsTabsListTheServersAndOpenTheirScreens() throws Exception {
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        // The group's restrictions cover every age, gender and continent, so the signed-in user is
        // let in and it is listed.
        device.call("create_group_chat1", "group_id", "g1", "uid", "bob", "group_name", "Hikers", "group_description", "Walks",
                "image", "", "age_restr", "18 - 79", "gender_restr", "all", "allowed_conts", "all");
        device.call("publish_post2", "post_id", "p1", "uid", "bob", "post_content", "Hello everyone", "image", "");
        MainPage page = open(R.id.nav_groups);
        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GroupConversation.class.getName(), device.nextStarted().getComponent().getClassName());
        page.findViewById(R.id.list_action).performClick();
        assertEquals(com.project.fiveminutesdate.GroupChat.CreateGroupChat.class.getName(), device.nextStarted().getComponent().getClassName());

        page.navigation.setSelectedItemId(R.id.nav_posts);
        device.idle();
        list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        page.findViewById(R.id.list_action).performClick();
        assertEquals(com.project.fiveminutesdate.PublicPosts.PublishPost.class.getName(), device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerAppVersionAsksForTheUpdate() {
        device.start(MainPage.class);
        // Version 1 from setUp raises no dialog. Raising it to 2 makes the next start show a
        // non-cancelable dialog, whose positive button opens the store details page for the app's
        // package.
        assertEquals(null, ShadowDialog.getLatestDialog());
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(2);
        device.start(MainPage.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertTrue(device.nextStarted().getData().toString().startsWith("market://details?id=com.project.fiveminutesdate"));
    }

    @Test
    public void locationIsSavedFromLastFixOrUpdatesElseAsksPermission() {
        MainPage page = device.start(MainPage.class);
        // Without location permission, the first start launches Dexter's permission activity.
        assertEquals("com.karumi.dexter.DexterActivity", device.nextStarted().getComponent().getClassName());

        // Once the permission is granted, onStart listens for location updates. The simulated fix
        // is saved as the string "40.0".
        shadowOf(device.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        page.onStart();
        device.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(-3.5);
        shadowOf(manager).simulateLocation(fix);
        device.idle();
        SharedPreferences prefs = device.app.getSharedPreferences("user", 0);
        assertEquals("40.0", prefs.getString("latitude", null));

        // A last known fix is used on the next onStart, overwriting the saved latitude with
        // "41.0".
        fix.setLatitude(41.0);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page.onStart();
        device.idle();
        assertEquals("41.0", prefs.getString("latitude", null));
    }

    @Test
    public void topicNotificationReachesFcmAndDeviceIsSubscribed() throws Exception {
        device.start(MainPage.class);
        assertTrue(com.google.firebase.messaging.FirebaseMessaging.getInstance().topics.contains("chat" + me));
        MainPage.sendTopicNotification("Check out who LIKED your Profile!", "bob");
        device.waitFor(() -> !device.backend.fcmMessages.isEmpty());
        org.json.JSONObject push = new org.json.JSONObject(device.backend.fcmMessages.get(0));
        assertEquals("/topics/bob", push.getString("to"));
        assertEquals("Check out who LIKED your Profile!", push.getJSONObject("notification").getString("body"));
    }

    /** The device's geocoder finds France wherever it is asked. */
    @Implements(Geocoder.class)
    public static class FranceGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns a one-entry list whose country
         * code is FR.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("FR");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = FranceGeocoder.class)
    public void profileTabFeaturesMeForTwelvePointsOnceAndListsFeatured() throws Exception {
        // Twenty points and saved coordinates let the profile tab resolve its country through the
        // shadowed geocoder. It stores the country name and derives the continent "Europe".
        device.app.getSharedPreferences("user", 0).edit().putString("points", "20").putString("latitude", "48.85")
                .putString("longitude", "2.35").apply();
        MainPage page = open(R.id.nav_profile);
        ProfileActivity profile = (ProfileActivity) page.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("Europe", profile.continent);
        assertEquals("France", device.app.getSharedPreferences("user", 0).getString("country", null));

        // The first feature costs twelve points, 20 − 12 = 8. It shows firstDialog and adds the
        // user to the featured list.
        profile.featureButton.performClick();
        device.waitFor(() -> profile.featureButton.isEnabled());
        assertEquals("8", device.app.getSharedPreferences("user", 0).getString("points", null));
        assertTrue(profile.firstDialog.isShowing());
        device.waitFor(() -> profile.featuredAdapter.getItemCount() == 1);

        // A second attempt shows secondDialog with the already_featured text.
        profile.featureButton.performClick();
        device.waitFor(() -> profile.featureButton.isEnabled());
        assertTrue(profile.secondDialog.isShowing());
        assertEquals(page.getString(R.string.already_featured),
                ((TextView) profile.secondDialog.findViewById(R.id.textView18)).getText().toString());

        RecyclerView featured = page.findViewById(R.id.featured_list);
        featured.measure(0, 0);
        featured.layout(0, 0, 1000, 200);
        // Clicking the featured row and confirming empties the adapter and the server's featured
        // list.
        featured.findViewHolderForAdapterPosition(0).itemView.performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, profile.featuredAdapter.getItemCount());
        assertTrue(device.call("featured_users_query_new").contains("\"users\":[]"));

        // open_viewers starts ProfileViewers.
        page.findViewById(R.id.open_viewers).performClick();
        assertEquals(ProfileViewers.class.getName(), device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void viewersListShowsWhoVisitedMe() throws Exception {
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        // One recorded visit gives the viewers adapter one row. The recycled-row check then runs
        // on a fresh UserViewsAdapter.
        device.call("add_user_visit_new", "receiver_uid", me, "sender_uid", "bob", "visit_id", "v1");
        ProfileViewers viewers = device.start(ProfileViewers.class);
        assertEquals(1, viewers.adapter.getItemCount());
        rebindWithoutPicture(new UserViewsAdapter(viewers, withAndWithoutPicture()));
    }

    /** Bob with a photo seen long ago, then Carl with no photo seen now. */
    List<Object> withAndWithoutPicture() throws Exception {
        // A real 60×60 JPEG is uploaded for the first profile so Picasso has an actual image to
        // load.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        String photo = device.call("upload_user_image", "uid", "bob", "encoded_string",
                java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()), "image_name", "bob.jpg").split("#")[1];
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Formatting in UTC with the current time makes the second profile's last-seen time "now".
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Arrays.asList(
                new UserProfile("bob", "Bob", "1990-01-01", photo, "", "male", "33.6", "-7.6", "2026-01-01 10:00:00", "yes", "English", "", "public", "", "8"),
                new UserProfile("carl", "Carl", "1990-01-01", "", "", "male", "33.6", "-7.6", utc.format(new Date()), "yes", "English", "", "public", "", "8"));
    }

    /** Binds Bob's row, waits for his photo, then binds Carl into the same row as a scrolled list does. */
    @SuppressWarnings("unchecked")
    RecyclerView.ViewHolder rebindWithoutPicture(RecyclerView.Adapter adapter) {
        // The parent FrameLayout comes from the device's current activity; view type 0 is used for
        // both bindings.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(device.current), 0);
        ImageView picture = row.itemView.findViewById(R.id.user_image);
        adapter.onBindViewHolder(row, 0);
        // Picasso batches its answers on its own clock: let time pass until the photo shows.
        device.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return picture.getDrawable() != null && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        android.graphics.drawable.Drawable bobsPhoto = picture.getDrawable();
        // Binding the photo-less profile into the same holder must replace the first photo, so the
        // drawable must differ.
        adapter.onBindViewHolder(row, 1);
        device.idle();
        assertNotSame(bobsPhoto, picture.getDrawable());
        return row;
    }

    @Test
    public void recycledUserRowShowsNoEarlierPictureOrLastSeen() throws Exception {
        MainPage page = open(R.id.nav_users);
        RecyclerView.ViewHolder row = rebindWithoutPicture(new UserListAdapter(page, withAndWithoutPicture()));
        // The users adapter must also clear online_adapter, so nothing from the earlier binding
        // lingers in the recycled row.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.online_adapter)).getText().toString());
    }
}
