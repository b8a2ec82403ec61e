/*
 * Runs when the report dialog's positive button is pressed: it shows a toast asking for more
 * details and opens ContactUs with the "msg" extra prefilled as "Report User ID: " plus the other
 * user's uid, e.g. "Report User ID: abc123". The which argument is not checked.
 */
package app.profile2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.UserActivity.UserProfil;

public class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final UserProfil profile;

    public ReportDialogClickListener(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(profile, "Please provide more details", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(profile, ContactUs.class);
        intent.putExtra("msg", "Report User ID: " + profile.otherUser.uid);
        profile.startActivity(intent);
    }
}
