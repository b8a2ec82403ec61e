/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

/** The ads SDK's stored settings; f is the stored ad state string. */
public class z5_2 {
    public String f;

    public z5_2 n() {
        return this;
    }
}
