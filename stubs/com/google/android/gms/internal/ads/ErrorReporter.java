/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The ads SDK's error reporter. */
public class ErrorReporter {
    public static ErrorReporter of(Object context, Object versionInfo) {
        return new ErrorReporter();
    }

    public void report(Throwable error, String tag) {
        Log.e("Ads", tag, error);
    }
}
