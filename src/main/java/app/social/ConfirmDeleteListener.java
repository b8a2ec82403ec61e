/*
 * Confirms a group deletion: it starts the "delete_group" user action for the stored group, with
 * the adapter as its listener, then removes the row at once without waiting for that action's
 * result.
 */
package app.social;

import android.content.DialogInterface;

import com.project.fiveminutesdate.UserActionTask;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final GroupListAdapter adapter;
    public final String groupId;
    public final int position;

    public ConfirmDeleteListener(GroupListAdapter adapter, String groupId, int position)
    {
        this.adapter=adapter;
        this.groupId=groupId;
        this.position=position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        UserActionTask actionTask=new UserActionTask(adapter.activity, groupId);
        actionTask.listener=adapter;
        actionTask.execute("delete_group");

        // The row is removed by the index captured when the dialog opened, so the list must not
        // shift before the user confirms.
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
