package app.social;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import models.VerificationRequest;

/**
 * Asks for confirmation before approving a verification. Only "Approve" acts, through
 * ApproveConfirmListener. "No" has no listener and simply dismisses the dialog.
 */
public class ApproveClickListener implements View.OnClickListener {

    public final VerifyUserAdapter adapter;
    public final VerificationRequest profile;
    public final int position;

    public ApproveClickListener(VerifyUserAdapter adapter, VerificationRequest profile, int position) {
        this.adapter = adapter;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        // Title, message and buttons are set directly on the builder's params, so builder.show()
        // uses them as set.
        AlertController.AlertParams params = builder.P;
        params.mTitle = "Approve User Profile";
        params.mMessage = "Click Yes to Approve the Profile";
        ApproveConfirmListener confirmListener = new ApproveConfirmListener(this);
        params.mPositiveButtonText = "Approve";
        params.mPositiveButtonListener = confirmListener;
        params.mNegativeButtonText = "No";
        params.mNegativeButtonListener = null;
        builder.show();
    }
}
