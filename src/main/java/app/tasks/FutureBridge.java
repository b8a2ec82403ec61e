/*
 * Passes cancellation from the SettableFuture down to the job still working for it. If the future
 * was cancelled, cancel(true) also interrupts the job's thread if it is running. A normal or
 * failed completion leaves the job untouched.
 */
package app.tasks;

import com.google.android.gms.internal.ads.SettableFuture;

/**
 * Runs when the future ends: a cancelled future cancels the job still working for it.
 */
public class FutureBridge implements Runnable {
    public final SettableFuture future;
    public final PendingTask task;

    public FutureBridge(SettableFuture future, PendingTask task) {
        this.future = future;
        this.task = task;
    }

    @Override
    public void run() {
        if (future.future.isCancelled()) {
            task.cancel(true);
        }
    }
}
