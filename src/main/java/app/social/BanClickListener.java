package app.social;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import models.VerificationRequest;

/**
 * Two outcomes: the positive "REJECT" button rejects the verification and the negative "BAN"
 * button bans the user. There is no neutral button, so dismissing the dialog changes nothing.
 */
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
        AlertController.AlertParams params = builder.P;
        params.mTitle = "Ban User";
        params.mMessage = "Click Reject to Ban User";
        RejectConfirmListener rejectListener = new RejectConfirmListener(this);
        params.mPositiveButtonText = "REJECT";
        params.mPositiveButtonListener = rejectListener;
        BanConfirmListener banListener = new BanConfirmListener(this);
        params.mNegativeButtonText = "BAN";
        params.mNegativeButtonListener = banListener;
        builder.show();
    }
}
