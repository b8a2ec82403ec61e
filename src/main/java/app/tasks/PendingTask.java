/*
 * A FutureTask wrapped around a Runnable whose result is always null.
 */
package app.tasks;

import java.util.concurrent.FutureTask;

/**
 * A submitted job that can still be cancelled.
 */
public class PendingTask extends FutureTask<Object> {
    public PendingTask(Runnable runnable) {
        super(runnable, null);
    }
}
