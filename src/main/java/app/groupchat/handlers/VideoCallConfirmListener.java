/*
 * Handles the "yes" button of the group video call dialog. It builds a URL for the meeting server
 * and, if that throws, shows an error toast and prints the stack trace.
 */
package app.groupchat.handlers;

import android.content.DialogInterface;
import android.widget.Toast;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

import java.net.URL;

public class VideoCallConfirmListener implements DialogInterface.OnClickListener {
    public final GroupConversation conversation;

    public VideoCallConfirmListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Validates the meeting server address
            URL serverUrl = new URL("https://meet.jit.si");
        } catch (Exception ex) {
            // Toasts use the activity as their context, so they appear over the conversation
            // screen.
            Toast.makeText(conversation,
                    "Error Occured! try again later please",
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
