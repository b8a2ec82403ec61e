/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

/** The ads SDK's stored settings, with the stored ad state string. */
public class AdSettings {
    public String storedState;

    public AdSettings current() {
        return this;
    }
}
