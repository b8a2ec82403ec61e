/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Ad utilities: starting an activity from any context. */
public class b6_2 {
    public static void d(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
