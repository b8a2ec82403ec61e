/*
 * Starts a DeletePostTask for the given post and row position when a dialog button is clicked.
 */
package app.social;

import android.content.DialogInterface;

public class DeletePostListener implements DialogInterface.OnClickListener {

    public final PostAdapter adapter;
    public final String postId;
    public final int position;
    public DeletePostListener(PostAdapter adapter,String postId,int position)
    {
        this.adapter = adapter;
        this.postId = postId;
        this.position=position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so this listener should be attached only to the confirming
        // button.
        new DeletePostTask(adapter, position, postId).execute();


    }
}
