/*
 * Opens the group's picture full-screen when its header view is tapped. It starts ShowUserImage
 * with the picture under "pic" and the group name under "username".
 */
package app.groupchat.handlers;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;

public class GroupUserPictureListener implements View.OnClickListener {
    public final GroupConversation conversation;

    public GroupUserPictureListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty picture string means there is nothing to show, so the tap does nothing; a null
        // picture would throw here.
        if (!conversation.group.picture.equals("")) {
            Intent intent =
                    new Intent(conversation,
                            ShowUserImage.class);
            intent.putExtra("pic",
                    conversation.group.picture);
            intent.putExtra("username",
                    conversation.group.name);
            conversation.startActivity(intent);
        }
    }
}
