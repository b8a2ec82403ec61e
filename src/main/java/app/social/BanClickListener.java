/*
 * Opens the moderation dialog for a verification row's reject control, offering two outcomes for
 * the same request. REJECT goes to RejectConfirmListener and BAN to BanConfirmListener, and both
 * read this listener's adapter, request and position.
 */
package app.social;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import models.VerificationRequest;

public class BanClickListener implements View.OnClickListener {

    public final VerifyUserAdapter adapter;
    public final VerificationRequest profile;
    public final int position;

    public BanClickListener(VerifyUserAdapter adapter, VerificationRequest profile, int position) {
        this.adapter = adapter;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setTitle("Ban User");
        builder.setMessage("Click Reject to Ban User");
        RejectConfirmListener rejectListener = new RejectConfirmListener(this);
        // The positive button rejects and the negative button bans, so neither button only
        // cancels; dismissing the dialog another way does nothing.
        builder.setPositiveButton("REJECT", rejectListener);
        BanConfirmListener banListener = new BanConfirmListener(this);
        builder.setNegativeButton("BAN", banListener);
        builder.show();
    }
}
