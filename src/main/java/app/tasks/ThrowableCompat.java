/*
 * A shared instance that delegates to Throwable.addSuppressed. That method throws if the two
 * throwables are the same object or the second is null.
 */
package app.tasks;

public class ThrowableCompat {
    public static final ThrowableCompat instance = new ThrowableCompat();

    public void addSuppressed(Throwable error, Throwable suppressed) {
        error.addSuppressed(suppressed);
    }
}
