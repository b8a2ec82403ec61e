/*
 * listenerExecutor posts each command to a new Handler on the main looper, so the command runs
 * later on the UI thread and never inline. workExecutor wraps a cached pool that creates threads
 * as work arrives.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where ad work runs (a background pool) and where its listeners run (the main thread).
 */
public class AdExecutors {
    public static Object workExecutor = new TaskExecutor(Executors.newCachedThreadPool());
    public static Executor listenerExecutor = command -> new Handler(Looper.getMainLooper()).post(command);
}
