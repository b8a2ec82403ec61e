/*
 * Bans the requesting user once BAN is chosen: it starts a UserActionTask with "ban_user" for the
 * uid, removes the row, then sends the ban notification for that uid.
 */
package app.social;

import android.content.DialogInterface;

import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.UserActionTask;

public class BanConfirmListener implements DialogInterface.OnClickListener {

    public final BanClickListener clickListener;

    public BanConfirmListener(BanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserActionTask task = new UserActionTask(clickListener.adapter.activity, clickListener.profile.uid);
        // When the task's reply contains "user_banned", the adapter's onResult shows a toast.
        task.listener = clickListener.adapter;
        task.execute("ban_user");
        clickListener.adapter.users.remove(clickListener.position);
        clickListener.adapter.notifyDataSetChanged();
        MainPage.sendTopicNotification("You are Banned from the Application!", clickListener.profile.uid);
    }
}
