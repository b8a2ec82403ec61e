/*
 * Asks for confirmation before reporting a user. The dialog is built on the profile activity; its
 * "Yes" button is wired to ReportDialogClickListener, and its "No" button has no listener, so it
 * only dismisses the dialog. Nothing further happens until the user confirms.
 */
package app.profile2;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.UserActivity.UserProfil;

public class ReportUserClickListener implements View.OnClickListener {
    public final UserProfil profile;

    public ReportUserClickListener(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(profile);
        builder.setTitle("Report the User");
        builder.setMessage("Are you sure you want to report this user?");
        DialogInterface.OnClickListener listener = new ReportDialogClickListener(profile);
        builder.setPositiveButton("Yes", listener);
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
