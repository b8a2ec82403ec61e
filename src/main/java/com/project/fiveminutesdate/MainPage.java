/*
 * Hosts one tab fragment at a time under main_container, switched by the bottom navigation through
 * showTab. onCreate marks onboarding done, subscribes to the user's two push topics and runs the
 * version check. onStart asks for the last location through LocationResultListener and starts the
 * unread-count and refresh tasks. saveLocation and sendTopicNotification are static helpers that
 * take the page or a uid.
 */
package com.project.fiveminutesdate;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.fiveminutes.callbacks.BadgeCountTask;
import app.fiveminutes.callbacks.LocationResultListener;
import app.fiveminutes.callbacks.RefreshTask;
import app.fiveminutes.callbacks.VersionCheckRunnable;
import app.profile.ProfileActivity;

/**
 * The main screen: chats, people nearby, groups, public posts and my profile, one tab each.
 * Starting it reads the location, the unread count and the app version, and subscribes this
 * device to the signed-in user's push topics.
 */
public class MainPage extends AppCompatActivity {
    /** False while a first message is cooling down (FlagCountdownTimer). */
    public static boolean firstMessageAllowed = true;

    public FirebaseAuth auth;
    public BadgeDrawable chatBadge;
    public ChatListFragment chatFragment;
    public Location location;
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    public BottomNavigationView navigation;

    /** Keeps the device's last location for the lists and the location upload. */
    public static void saveLocation(MainPage page, double latitude, double longitude) {
        SharedPreferences prefs = page.getSharedPreferences("user", MODE_PRIVATE);
        // Stored as strings, which is how ListPageFragment reads them back, with "0" when nothing
        // was saved.
        prefs.edit().putString("latitude", String.valueOf(latitude)).putString("longitude", String.valueOf(longitude)).apply();
    }

    /** Pushes a message to every device subscribed to the user's topic. */
    public static void sendTopicNotification(String message, String uid) {
        // A new thread is used because Android forbids network calls on the main thread; failures
        // are only printed.
        new Thread(() -> {
            try {
                JSONObject notification = new JSONObject().put("title", "5 Minutes Date").put("body", message).put("sound", "enabled");
                // Addressed to /topics/<uid>, the topic each device subscribes to for its
                // signed-in user in onCreate.
                JSONObject body = new JSONObject().put("to", "/topics/" + uid).put("notification", notification);
                // The endpoint can be overridden with the "fcm.url" system property; otherwise the
                // public send URL is used.
                HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send")).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the status code sends the request and waits for the answer; the code
                // itself is not used.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        auth = FirebaseAuth.getInstance();
        // Whoever reaches the main page is past onboarding.
        getSharedPreferences("first_time", MODE_PRIVATE).edit().putBoolean("first_time", false).apply();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Kept and reused on every switch to the chats tab, while the list tabs are built anew
        // each time.
        chatFragment = new ChatListFragment();
        navigation = findViewById(R.id.main_navigation);
        chatBadge = navigation.getOrCreateBadge(R.id.nav_chats);
        // Hidden until onStart shows it and starts BadgeCountTask.
        chatBadge.setVisible(false);
        // Set before the selection below, so that selection already goes through showTab and shows
        // the first tab.
        navigation.setOnNavigationItemSelectedListener(this::showTab);
        // A "category" extra opens the chats tab; otherwise the nearby-users tab comes first.
        navigation.setSelectedItemId(getIntent().hasExtra("category") ? R.id.nav_chats : R.id.nav_users);
        FirebaseMessaging.getInstance().subscribeToTopic(auth.getUid());
        // Two topics: the bare uid, which sendTopicNotification targets, and "chat" followed by
        // the uid.
        FirebaseMessaging.getInstance().subscribeToTopic("chat" + auth.getUid());
        new VersionCheckRunnable(this).run();
    }

    public boolean showTab(MenuItem item) {
        int id = item.getItemId();
        Fragment tab = id == R.id.nav_chats ? chatFragment
                : id == R.id.nav_users ? ListPageFragment.of(ListPageFragment.USERS)
                : id == R.id.nav_groups ? ListPageFragment.of(ListPageFragment.GROUPS)
                : id == R.id.nav_posts ? ListPageFragment.of(ListPageFragment.POSTS)
                : new ProfileActivity();
        // commitNow applies the replacement at once instead of queueing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tab).commitNow();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        locationClient.getLastLocation().addOnCompleteListener(this, new LocationResultListener(this));
        chatBadge.setVisible(true);
        new BadgeCountTask(this).execute();
        new RefreshTask(this).execute();
    }

    @Override
    protected void onStop() {
        // Only removes updates when a callback is set; this class never sets one itself.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onStop();
    }
}
