/*
 * Click handler that asks CreateGroupChat to show its create-group confirmation for this activity.
 */
package app.groupchat.handlers;

import android.view.View;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class ShowTipsClickListener implements View.OnClickListener {
    public final CreateGroupChat activity;

    public ShowTipsClickListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateGroupChat.showCreateConfirmation(activity);
    }
}
