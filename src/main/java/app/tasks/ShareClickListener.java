/*
 * Dialog click handler that builds a plain-text send intent holding the stored text and shows it
 * in a system chooser titled "Share via", launched from the owning dialog's context.
 */
package app.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.internal.ads.AdUtil;

import java.util.Objects;

public final class ShareClickListener implements DialogInterface.OnClickListener {
    public final String shareText;
    public final ShareDialog owner;

    public ShareClickListener(ShareDialog owner, String shareText) {
        this.owner = owner;
        this.shareText = shareText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Throws NullPointerException when no owner was given, before its context is read.
        Objects.requireNonNull(this.owner);
        AdUtil.startActivity(this.owner.context,
                Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, this.shareText), "Share via"));
    }
}
