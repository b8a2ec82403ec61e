/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import java.util.Map;

/** A video controller; its player takes named commands for the ad's video. */
public class VideoController {
    public interface Player {
        void sendCommand(String command, Map<?, ?> arguments);
    }

    public Player player;
}
