/*
 * Robolectric tests that drive the app's runnables and listeners directly on the test thread: each
 * builds a TaskRunnable or listener around a small collaborator, calls run or the callback, and
 * checks what reached streams, pipes, web views, futures, preferences or started activities.
 * Several tests change static or shared state, such as AnalyticsLink.analytics, the settings
 * behind Services.instance and the AdExecutors executors, and leave it changed for later tests in
 * the same process.
 */
package app.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.AdServiceConnection;
import com.google.android.gms.internal.ads.AdWebViewClient;
import com.google.android.gms.internal.ads.AnalyticsLink;
import com.google.android.gms.internal.ads.VideoController;
import com.google.android.gms.internal.ads.TaskExecutor;
import com.google.android.gms.internal.ads.SettableFuture;
import com.google.android.gms.internal.ads.AdWebViewLoader;
import com.google.android.gms.internal.ads.AdSettings;
import com.google.android.gms.internal.ads.AdEvent;
import com.google.android.gms.internal.ads.AdRequest;

import core.Services;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records close and, when broken, throws from the array write; close does not discard
     * anything, so toByteArray still works after the runnable closes it.
     */
    static class ClosingStream extends ByteArrayOutputStream {
        boolean closed;
        final boolean broken;

        ClosingStream(boolean broken) {
            this.broken = broken;
        }

        @Override
        public void write(byte[] b, int off, int len) {
            if (broken) {
                throw new IllegalStateException("unused");
            }
            super.write(b, off, len);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void lengthPrefixedPayloadIsWrittenAndTheStreamAlwaysClosed() {
        ClosingStream out = new ClosingStream(false);
        byte[] payload = new byte[300];
        payload[299] = 7;
        new TaskRunnable(out, payload).run();
        byte[] written = out.toByteArray();
        // The 300-byte payload gets a four-byte big-endian length first: 300 is 0x012C, giving 0,
        // 0, 1, 0x2C, so the last payload byte lands at index 299 + 4 = 303.
        assertEquals(304, written.length);
        assertArrayEquals(new byte[]{0, 0, 1, 0x2C}, new byte[]{written[0], written[1], written[2], written[3]});
        assertEquals(7, written[303]);
        assertTrue(out.closed);

        boolean[] closed = {false};
        OutputStream failing = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("pipe broken");
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A stream whose every write throws must still be closed, and run must not pass the
        // IOException on, since the test carries on after it.
        new TaskRunnable(failing, payload).run();
        assertTrue(closed[0]);
    }

    @Test
    public void inputIsCopiedIntoThePipeAndBothEndsClosed() throws Exception {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        byte[] data = "ad response body".getBytes();
        boolean[] inputClosed = {false};
        InputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                inputClosed[0] = true;
            }
        };
        new TaskRunnable(in, pipe[1]).run();
        // readAllBytes returns only at end of stream, which the pipe reports once the write end is
        // closed, so this read also proves that end was closed.
        try (InputStream reader = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0])) {
            assertArrayEquals(data, reader.readAllBytes());
        }
        assertTrue(inputClosed[0]);
    }

    @Test
    public void urlsMessagesAndEventsReachTheirTargets() throws Exception {
        AdWebViewLoader loader = new AdWebViewLoader();
        loader.webView = new WebView(app);
        // The loader and the web view client each load the given URL into their WebView, which the
        // Robolectric shadow records.
        new TaskRunnable(loader, "https://ads.example/creative").run();
        assertEquals("https://ads.example/creative", shadowOf(loader.webView).getLastLoadedUrl());
        AdWebViewClient client = new AdWebViewClient();
        client.webView = new WebView(app);
        new TaskRunnable(client, "https://ads.example/click").run();
        assertEquals("https://ads.example/click", shadowOf(client.webView).getLastLoadedUrl());

        List<Object> seen = new ArrayList<>();
        VideoController controller = new VideoController();
        // Each target appends to one shared list, so the final assertion checks both what arrived
        // and the order the runnables ran in.
        controller.player = (command, arguments) -> seen.add(command + arguments);
        new TaskRunnable(controller, Collections.singletonMap("action", "play")).run();
        ActiveViewNotifier notifier = new ActiveViewNotifier();
        notifier.target = (name, message) -> seen.add(name + message);
        new TaskRunnable(notifier, new JSONObject().put("visible", true)).run();
        StringForwarder forwarder = new StringForwarder();
        forwarder.receiver = seen::add;
        new TaskRunnable(forwarder, "forwarded").run();
        StringRelay relay = new StringRelay();
        relay.receiver = seen::add;
        new TaskRunnable(relay, "relayed").run();
        EventSource source = new EventSource();
        AdEvent event = new AdEvent();
        source.listener = (DataListener) seen::add;
        new TaskRunnable(source, event).run();
        VideoSurfaceOwner owner = new VideoSurfaceOwner();
        owner.delegate = new com.google.android.gms.internal.ads.VideoPlayer();
        // The surface owner runs with a null argument and adds nothing to the list; it only has to
        // return without throwing.
        new TaskRunnable(owner, null).run();
        // The strings show how arguments are rendered: the map through its toString and the
        // JSONObject as compact JSON text.
        assertEquals(List.of("pubVideoCmd{action=play}", "AFMA_updateActiveView{\"visible\":true}", "forwarded", "relayed", event), seen);
    }

    @Test
    public void analyticsStartsOnlyWhenTheFlagIsOn() {
        // The static is reset first because it outlives single tests.
        AnalyticsLink.analytics = null;
        new TaskRunnable(new AnalyticsLink(), app).run();
        assertNull(AnalyticsLink.analytics);
        // With the flag set in the flags preferences, the runnable stores the application context
        // in the static.
        app.getSharedPreferences("google_ads_flags", 0).edit().putBoolean(Flags.firebaseCheck, true).apply();
        new TaskRunnable(new AnalyticsLink(), app).run();
        assertSame(app, AnalyticsLink.analytics);
    }

    @Test
    public void storedAdStateCompletesOrFailsTheFuture() throws Exception {
        // The settings come from the shared Services instance, so the stored state set here stays
        // in place for other tests.
        AdSettings settings = (AdSettings) Services.instance.adState.settings();
        settings.storedState = "state-42";
        SettableFuture<Object> done = new SettableFuture<>();
        new TaskRunnable(new ValueRequester(), done).run();
        assertEquals("state-42", done.future.get());
        // With the stored state cleared, the same request completes its future exceptionally
        // instead.
        settings.storedState = "";
        SettableFuture<Object> failed = new SettableFuture<>();
        new TaskRunnable(new ValueRequester(), failed).run();
        assertTrue(failed.future.isCompletedExceptionally());
    }

    @Test
    public void cancellingTellsTheSourceFirstInSourceMode() {
        // Without a source, cancel succeeds and cancels the wrapped future.
        CancelFuture<Object> plain = new CancelFuture<>("value");
        assertTrue(plain.cancel(true));
        assertTrue(plain.future.isCancelled());

        AdServiceConnection source = new AdServiceConnection();
        source.client = request -> "unused";
        CancelFuture<Object> linked = new CancelFuture<>(source);
        // With a source, cancelling marks the connection used and drops its client as well as
        // cancelling the future.
        linked.cancel(false);
        assertTrue(source.used);
        assertNull(source.client);
        assertTrue(linked.future.isCancelled());
    }

    @Test
    public void connectionSendsTheRequestOnceAndBindsTheResult() throws Exception {
        // Both executors run tasks inline, so onConnected finishes all its work before returning;
        // these statics are not restored afterwards.
        AdExecutors.workExecutor = new TaskExecutor(Runnable::run);
        AdExecutors.listenerExecutor = Runnable::run;
        AdRequest request = new AdRequest();
        int[] calls = {0};
        AdServiceConnection owner = new AdServiceConnection();
        owner.client = sent -> {
            calls[0]++;
            return sent == request ? "ad" : "wrong";
        };
        SettableFuture<Object> future = new SettableFuture<>();
        ConnectionListener listener = new ConnectionListener(owner, request, future);
        listener.onConnected(null);
        // The second callback must not send again, and the reply "ad" proves the same request
        // object reached the client.
        listener.onConnected(null);
        assertEquals(1, calls[0]);
        assertEquals("ad", future.future.get());

        AdServiceConnection empty = new AdServiceConnection();
        SettableFuture<Object> never = new SettableFuture<>();
        // A connection with no client is still marked used, but the future is left pending.
        new ConnectionListener(empty, request, never).onConnected(null);
        assertTrue(empty.used);
        assertFalse(never.future.isDone());
    }

    @Test
    public void shareOffersAChooserForPlainText() {
        ShareDialog dialog = new ShareDialog();
        dialog.context = app;
        // A null dialog is accepted, and the chooser is started from the dialog's context.
        new ShareClickListener(dialog, "Look at this ad").onClick((DialogInterface) null, 3);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent, which carries the plain text in EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Look at this ad", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
