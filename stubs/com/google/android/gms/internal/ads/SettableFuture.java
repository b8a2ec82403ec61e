/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A settable future: set(value) completes it, setException(error) fails it, future is what listeners see. */
public class SettableFuture<T> {
    public final Inner<T> future = new Inner<>();

    public static class Inner<T> extends CompletableFuture<T> {
        /** Runs the listener on the executor once the future is done, cancelled or failed. */
        public void addListener(Runnable listener, Executor executor) {
            whenComplete((value, error) -> executor.execute(listener));
        }
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }

    @SuppressWarnings("unchecked")
    public boolean set(Object value) {
        return future.complete((T) value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }
}
