/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import app.tasks.RemoteClient;

/** A connection to the ad service: its client, whether it was used, and its lock. */
public class AdServiceConnection {
    public final Object lock = new Object();
    public boolean used;
    public RemoteClient client;

    /** Gives up the connection: it counts as used and drops its client. */
    public static void release(AdServiceConnection source) {
        synchronized (source.lock) {
            source.used = true;
            source.client = null;
        }
    }
}
