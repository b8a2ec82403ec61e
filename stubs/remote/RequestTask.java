/* Stand-in for the Google Mobile Ads request job (not served here). */
package remote;

import com.google.android.gms.internal.ads.q6_2;
import com.google.android.gms.internal.ads.zzry;

import app.tasks.ConnectionListener;
import app.tasks.RemoteClient;

/** Sends the request through the connected client and settles the future with its answer. */
public class RequestTask implements Runnable {
    final RemoteClient client;
    final zzry request;
    final q6_2 future;

    public RequestTask(ConnectionListener listener, RemoteClient client, zzry request, q6_2 future) {
        this.client = client;
        this.request = request;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            future.a(client.send(request));
        } catch (Exception e) {
            future.b(e);
        }
    }
}
