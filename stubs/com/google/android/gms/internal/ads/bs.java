/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import app.tasks.RemoteClient;

/** A connection to the ad service: its client, whether it was used, and its lock. */
public class bs {
    public final Object d = new Object();
    public boolean b;
    public RemoteClient a;

    /** Gives up the connection: it counts as used and drops its client. */
    public static void a(bs source) {
        synchronized (source.d) {
            source.b = true;
            source.a = null;
        }
    }
}
