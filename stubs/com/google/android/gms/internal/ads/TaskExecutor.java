/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import app.tasks.PendingTask;

/** An executor that hands back the task it runs, so it can be cancelled. */
public class TaskExecutor {
    final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    public PendingTask submit(Runnable runnable) {
        PendingTask task = new PendingTask(runnable);
        executor.execute(task);
        return task;
    }
}
