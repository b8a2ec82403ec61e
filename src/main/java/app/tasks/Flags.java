/*
 * Copies the firebase-check flag from private preferences into FlagConfig's shared map. Until this
 * runs, a lookup of that key in the map returns null instead of false.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads flags, read from the "google_ads_flags" preferences; an unset flag is off.
 */
public class Flags {
    public static final String firebaseCheck = "gads:firebase_check";

    public static void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
        FlagConfig.instance.values.put(firebaseCheck, prefs.getBoolean(firebaseCheck, false));
    }
}
