package comments;

import android.os.AsyncTask;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.PostLikes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://203.0.113.10/get_post_likes.php?post_id="
                    + URLEncoder.encode(activity.postId, "UTF-8")).openConnection();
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
        if (result != null) {
            activity.onResult(result);
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.noLikesText.setVisibility(activity.likers.isEmpty() ? View.VISIBLE : View.GONE);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
