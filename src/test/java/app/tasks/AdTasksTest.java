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

import com.google.android.gms.internal.ads.bs;
import com.google.android.gms.internal.ads.c2_2;
import com.google.android.gms.internal.ads.d2_2;
import com.google.android.gms.internal.ads.i7_2;
import com.google.android.gms.internal.ads.pe_2;
import com.google.android.gms.internal.ads.q6_2;
import com.google.android.gms.internal.ads.z1_2;
import com.google.android.gms.internal.ads.z5_2;
import com.google.android.gms.internal.ads.zzgw;
import com.google.android.gms.internal.ads.zzry;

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
        try (InputStream reader = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0])) {
            assertArrayEquals(data, reader.readAllBytes());
        }
        assertTrue(inputClosed[0]);
    }

    @Test
    public void urlsMessagesAndEventsReachTheirTargets() throws Exception {
        z1_2 loader = new z1_2();
        loader.j = new WebView(app);
        new TaskRunnable(loader, "https://ads.example/creative").run();
        assertEquals("https://ads.example/creative", shadowOf(loader.j).getLastLoadedUrl());
        c2_2 client = new c2_2();
        client.h = new WebView(app);
        new TaskRunnable(client, "https://ads.example/click").run();
        assertEquals("https://ads.example/click", shadowOf(client.h).getLastLoadedUrl());

        List<Object> seen = new ArrayList<>();
        i7_2 controller = new i7_2();
        controller.h = (command, arguments) -> seen.add(command + arguments);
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
        zzgw event = new zzgw();
        source.listener = (DataListener) seen::add;
        new TaskRunnable(source, event).run();
        VideoSurfaceOwner owner = new VideoSurfaceOwner();
        owner.delegate = new com.google.android.gms.internal.ads.y6_2();
        new TaskRunnable(owner, null).run();
        assertEquals(List.of("pubVideoCmd{action=play}", "AFMA_updateActiveView{\"visible\":true}", "forwarded", "relayed", event), seen);
    }

    @Test
    public void analyticsStartsOnlyWhenTheFlagIsOn() {
        d2_2.analytics = null;
        new TaskRunnable(new d2_2(), app).run();
        assertNull(d2_2.analytics);
        app.getSharedPreferences("google_ads_flags", 0).edit().putBoolean(Flags.firebaseCheck, true).apply();
        new TaskRunnable(new d2_2(), app).run();
        assertSame(app, d2_2.analytics);
    }

    @Test
    public void storedAdStateCompletesOrFailsTheFuture() throws Exception {
        z5_2 settings = (z5_2) Services.instance.adState.f();
        settings.f = "state-42";
        q6_2<Object> done = new q6_2<>();
        new TaskRunnable(new ValueRequester(), done).run();
        assertEquals("state-42", done.h.get());
        settings.f = "";
        q6_2<Object> failed = new q6_2<>();
        new TaskRunnable(new ValueRequester(), failed).run();
        assertTrue(failed.h.isCompletedExceptionally());
    }

    @Test
    public void cancellingTellsTheSourceFirstInSourceMode() {
        CancelFuture<Object> plain = new CancelFuture<>("value");
        assertTrue(plain.cancel(true));
        assertTrue(plain.h.isCancelled());

        bs source = new bs();
        source.a = request -> "unused";
        CancelFuture<Object> linked = new CancelFuture<>(source);
        linked.cancel(false);
        assertTrue(source.b);
        assertNull(source.a);
        assertTrue(linked.h.isCancelled());
    }

    @Test
    public void connectionSendsTheRequestOnceAndBindsTheResult() throws Exception {
        AdExecutors.workExecutor = new pe_2(Runnable::run);
        AdExecutors.listenerExecutor = Runnable::run;
        zzry request = new zzry();
        int[] calls = {0};
        bs owner = new bs();
        owner.a = sent -> {
            calls[0]++;
            return sent == request ? "ad" : "wrong";
        };
        q6_2<Object> future = new q6_2<>();
        ConnectionListener listener = new ConnectionListener(owner, request, future);
        listener.onConnected(null);
        listener.onConnected(null);
        assertEquals(1, calls[0]);
        assertEquals("ad", future.h.get());

        bs empty = new bs();
        q6_2<Object> never = new q6_2<>();
        new ConnectionListener(empty, request, never).onConnected(null);
        assertTrue(empty.b);
        assertFalse(never.h.isDone());
    }

    @Test
    public void shareOffersAChooserForPlainText() {
        ShareDialog dialog = new ShareDialog();
        dialog.context = app;
        new ShareClickListener(dialog, "Look at this ad").onClick((DialogInterface) null, 3);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Look at this ad", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
