/*
 * A settable future that, when cancelled, first releases the AdServiceConnection it was built with
 * (mode 1) and then cancels the inherited future; mode 0 only stores a value.
 */
package app.tasks;

import com.google.android.gms.internal.ads.AdServiceConnection;
import com.google.android.gms.internal.ads.SettableFuture;

public final class CancelFuture<T> extends SettableFuture<T> {
    public final T value;
    public final int mode;

    public CancelFuture(Object value) {
        super();
        this.mode = 0;
        this.value = (T) value;
    }

    public CancelFuture(AdServiceConnection source) {
        super();
        this.mode = 1;
        this.value = (T) source;
    }

    @Override
    public boolean cancel(boolean b) {
        // Mode 0 matches no case, so it skips the release and goes straight to cancelling.
        switch (this.mode) {
            case 1:
                AdServiceConnection.release((AdServiceConnection) this.value);
                break;
        }
        return future.cancel(b);
    }
}
