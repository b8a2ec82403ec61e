package app.chat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

public class BlockToggleClickListener implements View.OnClickListener {
    public final ChatConversation conversation;

    public BlockToggleClickListener(ChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder;
        boolean first = conversation.reportUserButton.getText().toString().equals("");
        if (first) {
            builder = new AlertDialog.Builder(conversation);
            // "Are you sure?"
            builder.h(R.string.are_you_sure);
            // "Block user"
            builder.b(R.string.block_user);
            builder.f(R.string.yes, new BlockUserListener(conversation));
            builder.d(R.string.no, new CancelDialogListener(conversation));
            builder.i();
        } else {
            builder = new AlertDialog.Builder(conversation);
            // "Are you sure?"
            builder.h(R.string.are_you_sure);
            // "Unblock user"
            builder.b(R.string.unblock_user);
            builder.f(R.string.yes, new UnblockUserListener(conversation));
            builder.d(R.string.no, null);
            builder.i();
        }
    }
}
