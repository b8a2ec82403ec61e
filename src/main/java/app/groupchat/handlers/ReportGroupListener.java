/*
 * Lets the user report the current group after a confirmation dialog. Confirming shows a short
 * toast asking for details and opens ContactUs with a prefilled message that names the group id.
 * The report itself is written in that screen; nothing is sent from here.
 */
package app.groupchat.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.GroupChat.GroupConversation;

public class ReportGroupListener implements View.OnClickListener {
    public final GroupConversation conversation;

    public ReportGroupListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(View view) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(conversation);
        builder.setTitle("Report the Group");
        builder.setMessage("Are you sure you want to report this Group?");
        // Runs only on "Yes"; "No" has a null listener and just closes the dialog.
        DialogInterface.OnClickListener confirmListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(conversation,
                                "Please provide more details",
                                Toast.LENGTH_SHORT).show();
                        Intent intent =
                                new Intent(conversation,
                                        ContactUs.class);
                        // For group id 42, the prefilled text under "msg" is "Report Group ID:
                        // 42".
                        intent.putExtra("msg","Report Group ID: " +
                                conversation.group.groupId);
                        conversation.startActivity(intent);
                    }
                };
        builder.setPositiveButton("Yes", confirmListener);
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
