/*
 * Dismisses the group-conversation tip dialog. It also stores 1 under "group_conv2" in the
 * activity's preferences.
 */
package app.groupchat.handlers;

import android.view.View;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

public class GroupTipDismissListener implements View.OnClickListener {

    public final GroupConversation conversation;

    public GroupTipDismissListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(View view) {
        // apply() writes asynchronously, so the dialog is closed without waiting for the write.
        conversation.preferences.edit().putInt("group_conv2",1).apply();
        conversation.avoidDialog.dismiss();
    }
}
