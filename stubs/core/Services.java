/* Stand-in for the Google Mobile Ads service locator (not served here). */
package core;

import com.google.android.gms.internal.ads.AdState;

public class Services {
    public static Services instance = new Services();
    public AdState adState = new AdState();
}
