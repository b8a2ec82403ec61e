package app.tasks;

import com.google.android.gms.internal.ads.zzgw;

public interface DataListener {
    void onEvent(zzgw event);
}
