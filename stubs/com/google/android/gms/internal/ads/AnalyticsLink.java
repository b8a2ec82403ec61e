/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import android.content.Context;

/** Starts the analytics link of the ads SDK; it keeps the analytics instance it was given. */
public class AnalyticsLink {
    public static Object analytics;

    public static void start(Context context, Object analyticsInstance) {
        analytics = analyticsInstance;
    }
}
