/*
 * Handles a click by asking the user to confirm a video call. On Yes it starts CallingActivity
 * with the other user under "user" and the chat's id under "chat_id"; on No it just closes the
 * dialog.
 */
package app.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.CallActivities.CallingActivity;
import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

public class VideoCallClickListener implements View.OnClickListener {
    public final ChatConversation conversation;

    public VideoCallClickListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(conversation);
        // The title is a fixed English string, while the message comes from resources.
        dialogBuilder.setTitle("Video Call");
        dialogBuilder.setMessage(R.string.vcall);
        dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The anonymous listener reads conversation only when Yes is pressed, so it uses
                // otherUser and chatId as they are at that moment, not as they were when the
                // dialog was built.
                Intent intent = new Intent(conversation, CallingActivity.class);
                intent.putExtra("user", conversation.otherUser);
                intent.putExtra("chat_id", conversation.chatId);
                conversation.startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(R.string.no, null);
        dialogBuilder.show();


    }
}
