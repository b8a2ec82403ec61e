/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

/** The ads SDK's shared state: its context (e), version info (f) and settings (f()). */
public class w5_2 {
    public Object e;
    public Object f;
    private final z5_2 settings = new z5_2();

    public Object f() {
        return settings;
    }
}
