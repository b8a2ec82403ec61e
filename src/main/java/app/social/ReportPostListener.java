/*
 * Handles the report action for a post by showing a toast and opening the ContactUs screen. The
 * "msg" extra is prefilled with the reported user id and post id so the user can add details
 * there; nothing is sent to the server here.
 */
package app.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.project.fiveminutesdate.Application.ContactUs;

public class ReportPostListener implements DialogInterface.OnClickListener {

    public final PostAdapter adapter;
    public final String postId,userId;
    public ReportPostListener(PostAdapter adapter,String postId,String UID) {
            this.adapter = adapter;
            this.postId = postId;
            this.userId = UID;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(adapter.activity, "Post Reported! Please provide more details to help us.", Toast.LENGTH_SHORT).show();
            Intent starter = new Intent(adapter.activity, ContactUs.class);
            // Builds the prefilled text from the two ids, for example "Report User ID: u1, Post
            // Id: p9".
            starter.putExtra("msg", "Report User ID: "+userId+", Post Id: "+postId);
            adapter.activity.startActivity(starter);
        }
    }
