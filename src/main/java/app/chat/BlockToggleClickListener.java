/*
 * Handles clicks on the block button of a ChatConversation. It picks a block or an unblock
 * confirmation dialog from the button's current text, then wires Yes to BlockUserListener or
 * UnblockUserListener.
 */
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
        // An empty label is read as not yet blocked and any text selects the unblock path, so the
        // label is the only block state consulted here.
        boolean first = conversation.reportUserButton.getText().toString().equals("");
        if (first) {
            builder = new AlertDialog.Builder(conversation);
            // "Are you sure?"
            builder.setTitle(R.string.are_you_sure);
            // "Block user"
            builder.setMessage(R.string.block_user);
            builder.setPositiveButton(R.string.yes, new BlockUserListener(conversation));
            builder.setNegativeButton(R.string.no, new CancelDialogListener(conversation));
            builder.show();
        } else {
            builder = new AlertDialog.Builder(conversation);
            // "Are you sure?"
            builder.setTitle(R.string.are_you_sure);
            // "Unblock user"
            builder.setMessage(R.string.unblock_user);
            builder.setPositiveButton(R.string.yes, new UnblockUserListener(conversation));
            // A null listener lets No simply close the dialog.
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        }
    }
}
