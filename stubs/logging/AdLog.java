/* Stand-in for the Google Mobile Ads logger (not served here). */
package logging;

import android.util.Log;

public class AdLog {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
