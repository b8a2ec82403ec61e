/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import java.util.Map;

/** A video controller; h sends named commands to the ad's player. */
public class i7_2 {
    public interface Player {
        void M(String command, Map<?, ?> arguments);
    }

    public Player h;
}
