/*
 * Gives each Robolectric test one simulated phone. It starts the backend replacement, resets
 * process-wide state the app's libraries keep, starts activities and drains the intents they fire,
 * answers dialogs, posts to backend scripts directly and reads back the texts a screen shows.
 * Every Device must be closed, since it holds the backend and a static executor override.
 */
package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.karumi.dexter.Dexter;
import com.squareup.picasso.PicassoProvider;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host of the app under Robolectric: the backend replacement on a loopback port, the
 * content providers and URL connections Android would have, and the activities the app starts, followed one after
 * the other. AsyncTask work runs inline; its results arrive when the main looper idles.
 */
public class Device {
    public final BackendServer backend;
    public final Application app;
    /**
     * Updated only by start. An activity the app opens by itself is not current until follow or a
     * test starts it.
     */
    public Activity current;

    public Device() throws Exception {
        // Android's HttpURLConnection is OkHttp's; the JVM's own differs (it refuses a chunked GET).
        if (System.getProperty("harness.androidUrlConnections") == null) {
            // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
            // second call; the system property marks it as done for later Device instances in the
            // same run.
            System.setProperty("harness.androidUrlConnections", "set");
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        }
        backend = new BackendServer().use();
        app = RuntimeEnvironment.getApplication();
        // A new process: Dexter's pending request of an earlier one is gone.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Every AsyncTask body now runs on the calling thread during execute; only its posted
        // results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers Picasso's provider under the app's authority so Picasso can obtain a context,
        // as the installed manifest would do on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.project.fiveminutesdate.com.squareup.picasso");
    }

    public void close() {
        backend.stop();
        ShadowPausedAsyncTask.reset();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network threads answer meanwhile). */
    public void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for at most 10 seconds, idling the looper each turn so callbacks
        // posted from other threads get delivered. An interrupt is re-flagged and polling goes on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Presses a button of the dialog on top, as the user would. */
    public void answer(int button) {
        // Handles both the androidx and the framework AlertDialog. With no dialog shown, getButton
        // fails with NullPointerException; any other dialog type fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    /** Picks an item of the list dialog on top, as the user would. */
    public void choose(int item) {
        // The item is passed both as position and as id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView()).performItemClick(null, item, item);
        idle();
    }

    /** The message of the dialog on top. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts an activity as the system would, and makes it the current screen. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass rewrites the caller's intent to the given class. setup creates, starts and
        // resumes the activity and makes its window visible before the looper idles.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        current = controller.get();
        idle();
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The next activity the app asked for, or null. */
    public Intent nextStarted() {
        // Each call removes the intent from the queue, so a later nextStarted or follow no longer
        // sees it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Follows the app: every activity it starts in the app is started in turn; returns the last. */
    @SuppressWarnings("unchecked")
    public Activity follow() throws Exception {
        // Intents that a newly started activity fires join the queue, so the loop runs until the
        // chain ends. Intents without a component or aimed at another package, such as a gallery
        // pick, are dropped.
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        return current;
    }

    /** Signs in on this device as a Google user; the uid derives from the token. */
    public String signIn(String token, String displayName) {
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("idToken", token).putExtra("displayName", displayName)
                .putExtra("photoUrl", "http://203.0.113.10/files/" + token + "-s96-c.jpg"));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        return FirebaseAuth.getInstance().getUid();
    }

    /** Calls a backend script directly, as another device or an admin would. */
    public String call(String script, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments alternate key and value, and only values are URL-encoded, so call(s, "a", "b
        // c") posts a=b+c. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + script + ".php").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw IOException.
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user on the backend, as the onboarding of another device would. */
    public void register(String uid, String name, String gender, String birthdate, String latitude, String longitude) throws Exception {
        // Fields not passed in are fixed: empty picture, description Hi, allowed yes, public mode
        // and 20 points.
        call("insert_data_query", "uid", uid, "name", name, "dateofbirth", birthdate, "picture", "", "description", "Hi",
                "gender", gender, "latitude", latitude, "longitude", longitude, "lastSeen", "2026-01-01 10:00:00",
                "allowed", "yes", "native_language", "English", "interested_language", "French", "mode", "public",
                "joinDate", "2026-01-01 10:00:00", "points", "20");
    }

    /** Delivers a push that a device posted to FCM, as the host would: its data as extras, from its topic. */
    public void deliver(JSONObject push) throws Exception {
        // A push without "to" or "data" throws JSONException; every data value becomes a string
        // extra.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", push.getString("to"));
        JSONObject data = push.getJSONObject("data");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        app.sendBroadcast(intent);
        idle();
    }

    /** The texts shown on the current screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are included,
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
