/*
 * Fetches a post's comments off the main thread, then refreshes the list on the main thread; the
 * activity parses the reply into its comments list, which this task empties first.
 */
package app.comments;

import android.os.AsyncTask;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.ServerRequest;

import java.net.URLEncoder;

/**
 * Loads the comments of the shown post; the list is rebuilt from the reply and shown.
 */
public class CommentsFetchTask extends AsyncTask<Void, Void, String> {
    public final CommentsActivity activity;

    public CommentsFetchTask(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The post id is URL-encoded so characters such as & or spaces cannot break the query
            // string; any failure yields null.
            return ServerRequest.get("http://203.0.113.10/get_post_comments.php?post_id="
                    + URLEncoder.encode(activity.post.postId, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Clearing first means the list holds only this reply's comments; onResult is also handed
        // null when the request failed.
        activity.comments.clear();
        activity.onResult(result);
        activity.noCommentsText.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter is attached only on the first result; later runs just notify it.
        if (activity.commentsRecycler.getAdapter() == null) {
            activity.commentsRecycler.setAdapter(activity.commentsAdapter);
        }
        activity.commentsAdapter.notifyDataSetChanged();
    }
}
