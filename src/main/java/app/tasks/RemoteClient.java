/*
 * send is declared to throw Exception, so callers must handle a failed request.
 */
package app.tasks;

import com.google.android.gms.internal.ads.AdRequest;

/**
 * The connected ad service.
 */
public interface RemoteClient {
    Object send(AdRequest request) throws Exception;
}
