/*
 * Copies a group message's text to the clipboard on a long press and confirms with a short toast.
 * It reaches the activity through the owning GroupChatAdapter.
 */
package app.social;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import models.GroupMessage;

public class GroupCopyTextListener implements View.OnLongClickListener {
	
	public final GroupChatAdapter owner;
	public final GroupMessage message;
	
	public GroupCopyTextListener(GroupChatAdapter owner, GroupMessage message){
		this.owner = owner;
		this.message = message;
	}

	
	@Override
	public boolean onLongClick(View view) {
		
		try {
			ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", message.text);
			clipboard.setPrimaryClip(clip);
			Toast toast =  Toast.makeText(owner.activity, "Copied!", Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e){return false;}
		
		// Returning true consumes the long press once the copy has succeeded.
		return true;
	}
}
