package app.comments;

import android.os.AsyncTask;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://203.0.113.10/get_post_comments.php?post_id="
                    + URLEncoder.encode(activity.post.postId, "UTF-8")).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.ISO_8859_1))) {
                for (String line; (line = in.readLine()) != null; ) {
                    body.append(line);
                }
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        activity.comments.clear();
        activity.onResult(result);
        activity.noCommentsText.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        if (activity.commentsRecycler.getAdapter() == null) {
            activity.commentsRecycler.setAdapter(activity.commentsAdapter);
        }
        activity.commentsAdapter.notifyDataSetChanged();
    }
}
