/* Stand-in for the native-ads SDK start-up call: there is no ad network here, nothing to start. */
package startup;

import android.app.Activity;

public class AppInitializer {
    public static void initialize(Activity activity) {
    }
}
