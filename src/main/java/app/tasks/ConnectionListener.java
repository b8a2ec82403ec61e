package app.tasks;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.AdServiceConnection;
import com.google.android.gms.internal.ads.TaskExecutor;
import com.google.android.gms.internal.ads.SettableFuture;
import com.google.android.gms.internal.ads.AdRequest;

import remote.RequestTask;

public final class ConnectionListener implements BaseGmsClient.BaseConnectionCallbacks {
    public final SettableFuture future;
    public final AdServiceConnection owner;
    public final AdRequest request;

    public ConnectionListener(AdServiceConnection owner, AdRequest request, SettableFuture future) {
        this.owner = owner;
        this.request = request;
        this.future = future;
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Under the owner's lock, its used flag lets this body run at most once per owner, even if
        // onConnected fires again. It is set before the client null check, so a null client also
        // uses up that one run.
        synchronized (this.owner.lock) {
            if (this.owner.used) {
                return;
            }
            this.owner.used = true;
            RemoteClient client = this.owner.client;
            if (client == null) {
                return;
            }
            PendingTask task = ((TaskExecutor) AdExecutors.workExecutor).submit(new RequestTask(this, client, this.request, this.future));
            this.future.future.addListener(new FutureBridge(this.future, task), AdExecutors.listenerExecutor);
        }
    }
}
