package app.tasks;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.bs;
import com.google.android.gms.internal.ads.pe_2;
import com.google.android.gms.internal.ads.q6_2;
import com.google.android.gms.internal.ads.zzry;

import remote.RequestTask;

public final class ConnectionListener implements BaseGmsClient.BaseConnectionCallbacks {
    public final q6_2 future;
    public final bs owner;
    public final zzry request;

    public ConnectionListener(bs owner, zzry request, q6_2 future) {
        this.owner = owner;
        this.request = request;
        this.future = future;
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Under the lock on owner.d, owner.b lets this body run at most once per owner, even if
        // onConnected fires again. It is set before the client null check, so a null client also
        // uses up that one run.
        synchronized (this.owner.d) {
            if (this.owner.b) {
                return;
            }
            this.owner.b = true;
            RemoteClient client = this.owner.a;
            if (client == null) {
                return;
            }
            PendingTask task = ((pe_2) AdExecutors.workExecutor).a(new RequestTask(this, client, this.request, this.future));
            this.future.h.c(new FutureBridge(this.future, task), AdExecutors.listenerExecutor);
        }
    }
}
