/*
 * Handles the like button: it sets the own like status to "yes", which ChatMessageListener checks,
 * sends a like notice into the chat, and disables the button.
 */
package app.sysanor.listeners;

import android.view.View;
import android.widget.Toast;

import com.project.fiveminutesdate.FivedGame.SysaNor;

public class LikeClickListener implements View.OnClickListener {
    public final SysaNor chat;

    public LikeClickListener(SysaNor chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        chat.likeStatus = "yes";
        chat.sendChatMessage(chat.currentUser.name + " Liked You");

        Toast.makeText(chat, "Your like is sent to the User!", Toast.LENGTH_SHORT).show();
        chat.likeButton.setEnabled(false);
        chat.likeButton.setLiked(true);
    }
}
