/*
 * Click handler that closes the activity's second dialog; the already-featured message dialog
 * wires its close button to it.
 */
package app.profile;

import android.view.View;

public class DismissSecondDialogListener implements View.OnClickListener {
    public final ProfileActivity owner;

    public DismissSecondDialogListener(ProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.secondDialog.dismiss();
    }
}
