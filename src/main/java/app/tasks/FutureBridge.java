package app.tasks;

import com.google.android.gms.internal.ads.q6_2;

/**
 * Runs when the future ends: a cancelled future cancels the job still working for it.
 */
public class FutureBridge implements Runnable {
    public final q6_2 future;
    public final PendingTask task;

    public FutureBridge(q6_2 future, PendingTask task) {
        this.future = future;
        this.task = task;
    }

    @Override
    public void run() {
        if (future.h.isCancelled()) {
            task.cancel(true);
        }
    }
}
