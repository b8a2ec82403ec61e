/*
 * Handles a click by opening UserProfil for the other participant. It passes the otherUser object
 * as the "user" extra and starts the activity from the conversation, which serves as the launching
 * Context.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.UserActivity.UserProfil;

public class OpenProfileClickListener implements View.OnClickListener {
    public final ChatConversation conversation;

    public OpenProfileClickListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        Intent profileIntent = new Intent(conversation, UserProfil.class);
        profileIntent.putExtra("user", conversation.otherUser);
        conversation.startActivity(profileIntent);


    }
}
