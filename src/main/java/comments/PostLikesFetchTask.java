/*
 * Fetches the likers of activity.postId off the main thread, hands the raw reply to
 * PostLikes.onResult, then updates the list screen on the main thread.
 */
package comments;

import android.os.AsyncTask;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.PostLikes;
import com.project.fiveminutesdate.ServerRequest;

import java.net.URLEncoder;

/**
 * Loads the users who liked the post and shows them.
 */
public class PostLikesFetchTask extends AsyncTask<Void, Void, String> {
    public final PostLikes activity;

    public PostLikesFetchTask(PostLikes activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The post id is URL-encoded as UTF-8 so any character in it stays inside the query
            // parameter.
            return ServerRequest.get("http://203.0.113.10/get_post_likes.php?post_id="
                    + URLEncoder.encode(activity.postId, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            activity.onResult(result);
        }
        // These steps run even when the request failed, so the spinner always goes away and an
        // empty likers list shows the no-likes text.
        activity.progressBar.setVisibility(View.GONE);
        activity.noLikesText.setVisibility(activity.likers.isEmpty() ? View.VISIBLE : View.GONE);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
