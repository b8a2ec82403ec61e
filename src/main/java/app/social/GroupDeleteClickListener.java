/*
 * Reacts to a choice in a group's option dialog. Choice 0 opens a yes/no confirmation whose yes
 * button passes the same adapter, group id and position to ConfirmDeleteListener, and whose no
 * button only dismisses; every other choice is ignored.
 */
package app.social;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.project.fiveminutesdate.R;

public class GroupDeleteClickListener implements DialogInterface.OnClickListener {

    public final GroupListAdapter adapter;
    public final String groupId;
    public final int position;

    public GroupDeleteClickListener(GroupListAdapter adapterr, String groupIdd, int positionn)
    {
        this.adapter=adapterr;
        this.groupId=groupIdd;
        this.position=positionn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch(which)
        {
            case 0:

                // Nothing is deleted here; the deletion runs only if yes is then pressed in this
                // second dialog.
                new AlertDialog.Builder(adapter.activity)
                        .setTitle(R.string.are_you_sure)
                        .setMessage("Confirm to delete Group Chat!")
                        .setPositiveButton(R.string.yes, new ConfirmDeleteListener(adapter, groupId, position))
                        .setNegativeButton(R.string.no, new CancelDialogListener(adapter))
                        .show();

                break;
        }
    }
}
