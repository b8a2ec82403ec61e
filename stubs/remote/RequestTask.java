/* Stand-in for the Google Mobile Ads request job (not served here). */
package remote;

import com.google.android.gms.internal.ads.SettableFuture;
import com.google.android.gms.internal.ads.AdRequest;

import app.tasks.ConnectionListener;
import app.tasks.RemoteClient;

/** Sends the request through the connected client and settles the future with its answer. */
public class RequestTask implements Runnable {
    final RemoteClient client;
    final AdRequest request;
    final SettableFuture future;

    public RequestTask(ConnectionListener listener, RemoteClient client, AdRequest request, SettableFuture future) {
        this.client = client;
        this.request = request;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            future.set(client.send(request));
        } catch (Exception e) {
            future.setException(e);
        }
    }
}
