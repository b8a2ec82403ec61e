/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here), named as its callers name it. */
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A settable future: a(value) completes it, b(error) fails it, h is the future listeners see. */
public class q6_2<T> {
    public final Inner<T> h = new Inner<>();

    public static class Inner<T> extends CompletableFuture<T> {
        /** Runs the listener on the executor once the future is done, cancelled or failed. */
        public void c(Runnable listener, Executor executor) {
            whenComplete((value, error) -> executor.execute(listener));
        }
    }

    public boolean cancel(boolean mayInterrupt) {
        return h.cancel(mayInterrupt);
    }

    @SuppressWarnings("unchecked")
    public boolean a(Object value) {
        return h.complete((T) value);
    }

    public boolean b(Throwable error) {
        return h.completeExceptionally(error);
    }
}
