/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Ad utilities: starting an activity from any context. */
public class AdUtil {
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
