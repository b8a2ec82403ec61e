/*
 * Asks the user to confirm a group video call before anything starts. It shows a yes/no dialog
 * whose yes button is handled by VideoCallConfirmListener.
 */
package app.groupchat.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.R;

public class GroupVideoCallListener implements View.OnClickListener {

    public final GroupConversation conversation;

    public GroupVideoCallListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(conversation);
        builder.setTitle("Group Video Call");
        builder.setMessage(R.string.group_vcall);
        builder.setPositiveButton(R.string.yes, new VideoCallConfirmListener(conversation));
        // A null listener just closes the dialog when "no" is tapped.
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }
}
