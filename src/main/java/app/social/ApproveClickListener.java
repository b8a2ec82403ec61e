/*
 * Asks for confirmation when a verification row's accept button is tapped. The Approve button
 * hands this listener to ApproveConfirmListener, which reads the adapter, request and position
 * stored here. No closes the dialog with no action.
 */
package app.social;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import models.VerificationRequest;

public class ApproveClickListener implements View.OnClickListener {

    public final VerifyUserAdapter adapter;
    public final VerificationRequest profile;
    /**
     * Row index captured at bind time; the confirm step removes exactly this index from the
     * adapter's list.
     */
    public final int position;

    public ApproveClickListener(VerifyUserAdapter adapter, VerificationRequest profile, int position) {
        this.adapter = adapter;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setTitle("Approve User Profile");
        builder.setMessage("Click Yes to Approve the Profile");
        ApproveConfirmListener confirmListener = new ApproveConfirmListener(this);
        builder.setPositiveButton("Approve", confirmListener);
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
