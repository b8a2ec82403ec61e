/*
 * Click handler that closes the owning profile activity's first dialog whenever the attached view
 * is clicked.
 */
package app.profile;

import android.view.View;

public class DismissFirstDialogListener implements View.OnClickListener {
    public final ProfileActivity owner;

    public DismissFirstDialogListener(ProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.firstDialog.dismiss();
    }
}
