/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

/** The ads SDK's shared state: its context, version info and settings. */
public class AdState {
    public Object context;
    public Object versionInfo;
    private final AdSettings settings = new AdSettings();

    public Object settings() {
        return settings;
    }
}
