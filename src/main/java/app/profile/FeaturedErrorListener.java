/*
 * Volley error callback that keeps no reference to the activity and silently ignores every request
 * failure.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeaturedErrorListener implements Response.ErrorListener {

    public FeaturedErrorListener(ProfileActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
