/*
 * Sends a like for a post in the background and updates the list and local store on the main
 * thread. doInBackground POSTs the post id, the signed-in user's uid and a new like id as form
 * data, and returns the joined response body, or "error" on any exception. onPostExecute treats
 * "Liked" as success, "error" as failure, and any other reply, including an empty one, as an
 * earlier like by this user. Both the success and already-liked paths record the post as liked in
 * the local database.
 */
package app.social;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.project.fiveminutesdate.MainPage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import database.DataStore;
import models.Post;

public class LikePostTask extends AsyncTask<Void,Void,String> {

    public final PostAdapter adapter;
    public final int position;
    public final String postId,userName;

    public LikePostTask(PostAdapter adapter,int position,String postId,String userName)
    {
        this.adapter=adapter;
        this.position=position;
        this.postId=postId;
        this.userName=userName;
    }


    @Override
    public String doInBackground(Void... voids) {
        String result="";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL("http://203.0.113.10/insert_post_like.php");

            // The like id comes from push().getKey() on DataStore's "PostLikes" reference, so each
            // request carries a newly generated key.
            String urlParams = URLEncoder.encode("post_id", "UTF-8") + "=" + URLEncoder.encode(postId, "UTF-8") + "&"
                    + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(adapter.auth.getUid(), "UTF-8") + "&"
               + URLEncoder.encode("like_id", "UTF-8") + "=" + URLEncoder.encode(DataStore.getInstance().getReference("PostLikes").push().getKey() ,"UTF-8");

            byte[] postData = urlParams.getBytes("UTF-8");

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // A chunk length of 0 asks HttpURLConnection to use its default chunk size, so the
            // body is streamed instead of buffered in full.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("User-Agent", "Mozilla");
            urlConnection.setRequestProperty("Upgrade-Insecure-Requests", "1");
            urlConnection.setRequestProperty("Pragma", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "max-age=0, no-cache");
            urlConnection.setRequestProperty("Content-Length", "" + postData.length);
            urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(urlParams);
            writer.flush();
            writer.close();
            os.close();

            inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));

            String line = "";

            // Lines are concatenated with no separator, so a reply of "Liked" followed by a
            // newline still matches "Liked".
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }

            bufferedReader.close();
        } catch (Exception e) {
            Log.d("Get_COMMENTS", String.valueOf(e.getMessage()));
            // Every failure, including network and encoding errors, collapses to this one value,
            // which onPostExecute shows as a generic error toast.
            result="error";
        } finally {
            try {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.d("Get_Comments2", String.valueOf(e.getMessage()));
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(String result)
    {

        // result starts as an empty string and is only ever replaced by non-null strings, so this
        // check always passes.
        if (result!=null)
        {
            if (result.equals("Liked")) {

                Post post = (Post) adapter.items.get(position);
                // likeCount is stored as text and must hold a decimal integer; for example "4" is
                // parsed, incremented and written back as "5".
                int likeCount = Integer.parseInt(post.likeCount);
                likeCount++;
                ((Post) adapter.items.get(position)).likeCount = likeCount + "";
                adapter.notifyDataSetChanged();

                // Recording the like locally lets the app know the user already liked this post.
                adapter.databaseHelper.saveLikedPost(postId);

                String msg = "Check out who Liked your Post";
                // Notifies subscribers of the topic named by the post owner's userName.
                MainPage.sendTopicNotification(msg,userName);
            }
            else if (result.equals("error"))
            {
                Toast.makeText(adapter.activity ,"Error Occured, Please try again later!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(adapter.activity ,"Already liked!",Toast.LENGTH_SHORT).show();
                // Treats any unexpected reply as already liked and stores it locally as well.
                adapter.databaseHelper.saveLikedPost(postId);
            }

        }

    }
}
