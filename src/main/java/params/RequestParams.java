/*
 * Builds a new Bundle holding a single string entry under the given key.
 */
package params;

import android.os.Bundle;

public class RequestParams {
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
