/*
 * Handles the moderator's option dialog for an unconfirmed post. Index 0 deletes the post at once
 * through DeletePostTask. Index 1 opens a Yes/No dialog whose Yes button runs ConfirmPostListener,
 * and whose No button just closes it.
 */
package app.social;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class PostOptionsListener implements DialogInterface.OnClickListener{
	
	public final PostAdapter adapter;
	public final String postId;
	public final int position;
	
	public PostOptionsListener(PostAdapter adapter, String postId, int position){
		this.adapter = adapter;
		this.postId = postId;
		this.position = position;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The indexes follow the order of the option labels built in PostAdapter, and any other
		// index does nothing.
		switch (i) {
			case 0:
				new DeletePostTask(adapter, position, postId).execute();
				break;
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity)
						.setTitle("CONFIRM POST")
						.setPositiveButton("Yes", new ConfirmPostListener(adapter, postId))
						.setNegativeButton("No", null);
				builder.show();
				break;
		}
	}
}
