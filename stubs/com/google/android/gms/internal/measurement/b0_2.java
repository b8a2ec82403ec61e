/* Stand-in for a Google Analytics for Firebase internal class (not served here), named as its caller names it. */
package com.google.android.gms.internal.measurement;

import android.content.Context;

/** The analytics client of a context; d is the instance handed to the ads SDK. */
public class b0_2 {
    public final Object d;

    b0_2(Object instance) {
        this.d = instance;
    }

    public static b0_2 c(Context context, Object a, Object b, Object c, Object d) {
        return new b0_2(context.getApplicationContext());
    }
}
