/*
 * Click handler that turns the trimmed input into a CommentData and sends it through a
 * UserActionTask whose reply goes back to the comments activity.
 */
package app.comments;

import android.view.View;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.UserActionTask;

import database.DataStore;
import qc.CommentData;

/**
 * Sends the typed comment; the input waits until the server answers.
 */
public class SubmitCommentClickListener implements View.OnClickListener {
    public final CommentsActivity activity;

    public SubmitCommentClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.commentInput.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves both controls enabled.
        if (content.isEmpty()) {
            return;
        }
        activity.commentInput.setEnabled(false);
        activity.submitButton.setEnabled(false);
        // The comment id is a new push key under "Comments", and the author is the signed-in uid.
        CommentData comment = new CommentData(DataStore.getInstance().getReference("Comments").push().getKey(),
                activity.auth.getUid(), activity.post.postId, content);
        UserActionTask task = new UserActionTask(activity, comment);
        task.listener = activity;
        task.execute("submit_comment");
    }
}
