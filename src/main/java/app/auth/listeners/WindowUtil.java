/*
 * Fills the given window's background with one solid colour by wrapping it in a ColorDrawable.
 */
package app.auth.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowUtil {
    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
