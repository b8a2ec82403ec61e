package app.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.internal.ads.b6_2;

import core.Services;

import java.util.Objects;

public final class ShareClickListener implements android.content.DialogInterface.OnClickListener {
    public final String shareText;
    public final ShareDialog owner;

    public ShareClickListener(ShareDialog owner, String shareText) {
        this.owner = owner;
        this.shareText = shareText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(this.owner);
        b6_2 adUtil = Services.instance.adUtil;
        // Wraps a plain-text SEND intent in a chooser titled "Share via", so the user picks the
        // target app. The clicked button index is ignored.
        b6_2.d(this.owner.context,
                Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain")
                .putExtra("android.intent.extra.TEXT", this.shareText), "Share via"));
    }
}
