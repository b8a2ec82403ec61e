/* Stand-in for the Google Mobile Ads service locator (not served here). */
package core;

import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.w5_2;

public class Services {
    public static Services instance = new Services();
    public b6_2 adUtil = new b6_2();
    public w5_2 adState = new w5_2();
}
