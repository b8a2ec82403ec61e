/*
 * Saves one string under the given key; apply writes it to disk asynchronously and returns at
 * once.
 */
package analytics;

import android.content.SharedPreferences;

/**
 * Stores one string setting.
 */
public class Analytics {
    public static void put(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
