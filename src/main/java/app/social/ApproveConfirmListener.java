/*
 * Approves a request once the dialog's Approve button is pressed: it starts a UserActionTask with
 * "approve_user" for the request's uid, passes a message and that uid to
 * MainPage.sendTopicNotification, then drops the row from the adapter.
 */
package app.social;

import android.content.DialogInterface;

import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.UserActionTask;

public class ApproveConfirmListener implements DialogInterface.OnClickListener {

    public final ApproveClickListener clickListener;

    public ApproveConfirmListener(ApproveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserActionTask task = new UserActionTask(clickListener.adapter.activity, clickListener.profile.uid);
        // The adapter gets the task's reply through its MessageListener onResult.
        task.listener = clickListener.adapter;
        task.execute("approve_user");
        MainPage.sendTopicNotification("Your Profile is VERIFIED!", clickListener.profile.uid);
        // The row is removed at once, without waiting for the task's reply.
        clickListener.adapter.users.remove(clickListener.position);
        clickListener.adapter.notifyDataSetChanged();
    }
}
