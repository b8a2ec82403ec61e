/*
 * Stand-in for the activity transition helper library: "left-to-right" and "right-to-left" slide
 * the screens with the platform's slide and fade animations.
 */
package transitions;

import android.app.Activity;

public class ActivityTransition {
    public static void apply(Activity activity, String type) {
        if ("left-to-right".equals(type)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if ("right-to-left".equals(type)) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
