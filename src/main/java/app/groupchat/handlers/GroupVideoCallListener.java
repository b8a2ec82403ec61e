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
        builder.a.e = "Group Video Call";
        builder.b(R.string.group_vcall);
        builder.f(R.string.yes, new VideoCallConfirmListener(conversation));
        builder.d(R.string.no, null);
        builder.i();
    }
}
