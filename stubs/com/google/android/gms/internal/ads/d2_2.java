/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import android.content.Context;

/** Starts the analytics link of the ads SDK; it keeps the analytics instance it was given. */
public class d2_2 {
    public static Object analytics;

    public static void R(Context context, Object analyticsInstance) {
        analytics = analyticsInstance;
    }
}
