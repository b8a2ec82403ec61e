/* Stand-in for a Google Analytics for Firebase internal class (not served here). */
package com.google.android.gms.internal.measurement;

import android.content.Context;

/** The analytics client of a context; its instance is handed to the ads SDK. */
public class AnalyticsClient {
    public final Object instance;

    AnalyticsClient(Object instance) {
        this.instance = instance;
    }

    public static AnalyticsClient getInstance(Context context, Object a, Object b, Object c, Object d) {
        return new AnalyticsClient(context.getApplicationContext());
    }
}
