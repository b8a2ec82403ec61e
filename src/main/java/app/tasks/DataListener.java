/*
 * A single-method callback that receives each AdEvent through onEvent.
 */
package app.tasks;

import com.google.android.gms.internal.ads.AdEvent;

public interface DataListener {
    void onEvent(AdEvent event);
}
