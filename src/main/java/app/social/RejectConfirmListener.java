/*
 * Rejects a verification request once REJECT is chosen: it starts a UserActionTask with
 * "reject_user" for the uid, sends a notification asking the user to try again, then removes the
 * row.
 */
package app.social;

import android.content.DialogInterface;

import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.UserActionTask;

public class RejectConfirmListener implements DialogInterface.OnClickListener {

    public final BanClickListener clickListener;

    public RejectConfirmListener(BanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserActionTask task = new UserActionTask(clickListener.adapter.activity, clickListener.profile.uid);
        task.listener = clickListener.adapter;
        task.execute("reject_user");
        MainPage.sendTopicNotification("Your Profile Verification Rejected, try again!", clickListener.profile.uid);
        // The list is shortened at the bind-time index before notifyDataSetChanged redraws every
        // row.
        clickListener.adapter.users.remove(clickListener.position);
        clickListener.adapter.notifyDataSetChanged();
    }
}
