package app.tasks;

import com.google.android.gms.internal.ads.bs;
import com.google.android.gms.internal.ads.q6_2;

public final class CancelFuture<T> extends q6_2<T> {
    public final T value;
    public final int mode;

    public CancelFuture(Object value) {
        super();
        this.mode = 0;
        this.value = (T) value;
    }

    public CancelFuture(bs source) {
        super();
        this.mode = 1;
        this.value = (T) source;
    }

    @Override
    public boolean cancel(boolean b) {
        switch (this.mode) {
            case 1:
                bs.a((bs) this.value);
                break;
        }
        return h.cancel(b);
    }
}
