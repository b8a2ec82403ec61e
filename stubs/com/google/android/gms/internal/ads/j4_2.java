/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The ads SDK's error reporter. */
public class j4_2 {
    public static j4_2 d(Object context, Object versionInfo) {
        return new j4_2();
    }

    public void b(Throwable error, String tag) {
        Log.e("Ads", tag, error);
    }
}
