/* Stand-in for the Open Measurement SDK's session manager (not served here). */
package ads.omid;

import app.volume.SessionListener;

/** Keeps the device volume last published to the ad sessions. */
public class AdSessionManager implements SessionListener {
    public float volume;
    public SessionRegistry sessionRegistry;
}
