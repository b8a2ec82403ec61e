package app.tasks;

import com.google.android.gms.internal.ads.zzry;

/**
 * The connected ad service.
 */
public interface RemoteClient {
    Object send(zzry request) throws Exception;
}
