/*
 * Packs many small background jobs into one Runnable. Each constructor stores a job code in kind
 * and its two arguments in payload and target, and run switches on that code to cast them back and
 * do the job. Which argument goes into payload and which into target differs between constructors,
 * so each case must read the fields its own constructor wrote. The jobs are loading URLs into web
 * views, forwarding strings and events, sending video and active-view messages, optional analytics
 * start-up, settling a future from stored settings, and moving bytes between streams.
 */
package app.tasks;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.internal.ads.AdWebViewClient;
import com.google.android.gms.internal.ads.AnalyticsLink;
import com.google.android.gms.internal.ads.VideoController;
import com.google.android.gms.internal.ads.ErrorReporter;
import com.google.android.gms.internal.ads.SettableFuture;
import com.google.android.gms.internal.ads.AdState;
import com.google.android.gms.internal.ads.VideoPlayer;
import com.google.android.gms.internal.ads.AdWebViewLoader;
import com.google.android.gms.internal.ads.AdSettings;
import com.google.android.gms.internal.ads.AdEvent;
import com.google.android.gms.internal.measurement.AnalyticsClient;

import core.Services;
import logging.AdLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The kind code alone decides how run interprets the two untyped fields, and no field changes
 * after construction.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Holds a code from 0 to 11. Code 11 has no case of its own and goes to the default branch in
     * run.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public TaskRunnable(VideoSurfaceOwner owner, Surface surface) {
        this.kind = 0;
        this.payload = owner;
        this.target = surface;
    }

    /**
     * This is the only constructor that sets code 11, so the default branch in run always sees an
     * EventSource and an AdEvent.
     */
    public TaskRunnable(EventSource source, AdEvent event) {
        this.kind = 11;
        this.payload = source;
        this.target = event;
    }

    /**
     * The loader goes into target and the URL into payload, the reverse of the web view client
     * constructor below.
     */
    public TaskRunnable(AdWebViewLoader loader, String url) {
        this.kind = 1;
        this.target = loader;
        this.payload = url;
    }

    /**
     * The client goes into payload and the URL into target.
     */
    public TaskRunnable(AdWebViewClient client, String url) {
        this.kind = 2;
        this.payload = client;
        this.target = url;
    }

    public TaskRunnable(AnalyticsLink initializer, Context context) {
        this.kind = 3;
        this.target = initializer;
        this.payload = context;
    }

    /**
     * Code 4 writes these bytes to the stream with a length prefix.
     */
    public TaskRunnable(OutputStream outputStream, byte[] bytes) {
        this.kind = 4;
        this.target = outputStream;
        this.payload = bytes;
    }

    public TaskRunnable(VideoController controller, Map map) {
        this.kind = 5;
        this.target = controller;
        this.payload = map;
    }

    public TaskRunnable(ActiveViewNotifier notifier, JSONObject update) {
        this.kind = 6;
        this.target = notifier;
        this.payload = update;
    }

    public TaskRunnable(StringForwarder forwarder, String text) {
        this.kind = 7;
        this.target = forwarder;
        this.payload = text;
    }

    /**
     * Code 8 settles this future from stored settings when the task runs.
     */
    public TaskRunnable(ValueRequester requester, SettableFuture future) {
        this.kind = 8;
        this.target = requester;
        this.payload = future;
    }

    /**
     * Code 9 copies this stream into the write end of the descriptor.
     */
    public TaskRunnable(InputStream inputStream, ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 9;
        this.target = inputStream;
        this.payload = parcelFileDescriptor;
    }

    public TaskRunnable(StringRelay relay, String text) {
        this.kind = 10;
        this.target = relay;
        this.payload = text;
    }

    @Override
    public final void run() {
        IOException iOException;
        switch (this.kind) {
            case 0:
                VideoPlayer player = (VideoPlayer) ((VideoSurfaceOwner) this.payload).delegate;
                Surface surface = (Surface) this.target;
                // Throws NullPointerException when the owner's delegate is null, which ends the
                // task with that exception.
                Objects.requireNonNull(player);
                return;
            case 1:
                AdWebViewLoader loader = (AdWebViewLoader) this.target;
                String url = (String) this.payload;
                // The URL goes to the loader's web view as given; code 2 does the same through a
                // web view client, with the fields swapped.
                loader.webView.loadUrl(url);
                return;
            case 2:
                ((AdWebViewClient) this.payload).webView.loadUrl((String) this.target);
                return;
            case 3:
                Context context = (Context) this.payload;
                // Flags are initialized from this context before the shared FlagConfig values are
                // read below.
                Flags.initialize(context);
                // When this flag is false, the analytics step is skipped completely.
                if (FlagConfig.instance.values.get(Flags.firebaseCheck).booleanValue()) {
                    boolean available;
                    // The analytics class is looked up by name, so this runs without that library
                    // present. If the class is absent, AnalyticsLink.start is not called.
                    try {
                        context.getClassLoader().loadClass("com.google.firebase.analytics.FirebaseAnalytics");
                        available = true;
                    } catch (ClassNotFoundException e) {
                        available = false;
                    }
                    if (available) {
                        // Reached only when the analytics class loaded. The instance field of the
                        // returned client is passed along with the context.
                        AnalyticsLink.start(context, AnalyticsClient.getInstance(context, null, null, null, null).instance);
                    }
                }
                return;
            case 4:
                // Writes the length-prefixed payload and always closes the stream.
                OutputStream outputStream = (OutputStream) this.target;
                byte[] bytes = (byte[]) this.payload;
                DataOutputStream dataOutputStream = null;
                // writeInt emits the length as four big-endian bytes, so a 300-byte array is
                // preceded by 00 00 01 2C and a reader can size its buffer before reading.
                DataOutputStream dataOutputStream2 = new DataOutputStream(outputStream);
                try {
                    dataOutputStream2.writeInt(bytes.length);
                    dataOutputStream2.write(bytes);
                    try {
                        // The stream was written in full, so an error while closing is ignored.
                        dataOutputStream2.close();
                        return;
                    } catch (IOException e3) {
                        return;
                    }
                } catch (IOException e4) {
                    // A write failure is logged and then reported with a fixed tag through the
                    // shared AdState's context and version info.
                    iOException = e4;
                    dataOutputStream = dataOutputStream2;
                    try {
                        AdLog.error("Error transporting the ad response", iOException);
                        AdState state = Services.instance.adState;
                        ErrorReporter.of(state.context, state.versionInfo).report(iOException, "LargeParcelTeleporter.pipeData.1");
                        if (dataOutputStream == null) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                    return;
                                } catch (IOException e5) {
                                    return;
                                }
                            }
                            return;
                        }
                        // Closing the DataOutputStream wrapper also closes the underlying stream,
                        // so the reading side sees end of data.
                        try {
                            dataOutputStream.close();
                            return;
                        } catch (IOException e6) {
                            return;
                        }
                    } catch (Throwable th2) {
                        // If logging or reporting throws, the stream is still closed before that
                        // throwable is rethrown.
                        if (dataOutputStream == null) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e7) {
                                }
                            }
                        } else {
                            try {
                                dataOutputStream.close();
                            } catch (IOException e8) {
                            }
                        }
                        throw th2;
                    }
                } catch (Throwable th3) {
                    // Any other throwable from writing, such as a NullPointerException from a null
                    // byte array, closes the stream and is rethrown.
                    dataOutputStream = dataOutputStream2;
                    if (dataOutputStream == null) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e9) {
                            }
                        }
                    } else {
                        try {
                            dataOutputStream.close();
                        } catch (IOException e10) {
                        }
                    }
                    throw th3;
                }
            case 5:
                VideoController controller = (VideoController) this.target;
                Map map = (Map) this.payload;
                // The map goes to the player unchanged as the parameters of a pubVideoCmd command.
                controller.player.sendCommand("pubVideoCmd", map);
                return;
            case 6:
                ActiveViewNotifier notifier = (ActiveViewNotifier) this.target;
                JSONObject update = (JSONObject) this.payload;
                // The JSON update is sent unchanged under the AFMA_updateActiveView message name.
                notifier.target.sendMessage("AFMA_updateActiveView", update);
                return;
            case 7:
                StringForwarder forwarder = (StringForwarder) this.target;
                String forwardedText = (String) this.payload;
                // The text reaches the receiver unchanged, and the same holds for code 10 below.
                forwarder.receiver.accept(forwardedText);
                return;
            case 8:
                SettableFuture future = (SettableFuture) this.payload;
                // The settings are read when the task runs, not when it was built, so the future
                // gets whatever state is stored at that moment.
                String storedState = ((AdSettings) Services.instance.adState.settings()).current().storedState;
                // Null and empty strings both count as missing and fail the future with a bare
                // Exception. Any other string becomes the result.
                if (TextUtils.isEmpty(storedState)) {
                    future.setException(new Exception());
                    return;
                } else {
                    future.set(storedState);
                    return;
                }
            case 9:
                // Copies the input into the pipe; I/O failures are dropped.
                InputStream inputStream = (InputStream) this.target;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.payload;
                try {
                    try {
                        // Closing an AutoCloseOutputStream also closes the descriptor, which lets
                        // the reading end of the pipe see end of data.
                        OutputStream pipeOutput = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
                        try {
                            // Copies in chunks of 1024 bytes until the input runs out.
                            IOUtils.copyStream(inputStream, pipeOutput, false, 1024);
                        } catch (Throwable th) {
                            try {
                                pipeOutput.close();
                            } catch (Throwable th2) {
                                // An error while closing is attached to the copy error as
                                // suppressed, so the copy error is the one rethrown.
                                ThrowableCompat.instance.addSuppressed(th, th2);
                            }
                            throw th;
                        }
                        pipeOutput.close();
                    } catch (Throwable th) {
                        // After a failure the input stream is also closed before the error moves
                        // outward.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable th2) {
                                ThrowableCompat.instance.addSuppressed(th, th2);
                            }
                        }
                        throw th;
                    }
                    // After a successful copy, the input stream is closed as well.
                    inputStream.close();
                } catch (IOException e) {
                }
                // IOExceptions from copying or closing end the task quietly. Other throwables are
                // rethrown by the inner handlers and leave run.
                return;
            case 10:
                // Works like code 7 but through a StringRelay receiver.
                StringRelay relay = (StringRelay) this.target;
                String relayedText = (String) this.payload;
                relay.receiver.accept(relayedText);
                return;
            // Handles code 11: the event goes to the source's listener, which must be a
            // DataListener or the cast throws ClassCastException.
            default:
                ((DataListener) ((EventSource) this.payload).listener).onEvent((AdEvent) this.target);
                return;
        }
    }
}
