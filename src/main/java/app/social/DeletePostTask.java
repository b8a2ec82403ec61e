/*
 * Deletes a post on the server in the background and then updates the post list on the main
 * thread. doInBackground sends a GET with the post id and returns the response body, or the
 * exception message on failure. onPostExecute removes the row at the stored position only when the
 * body is exactly "deleted", otherwise it shows whatever text came back as a toast.
 */
package app.social;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DeletePostTask extends AsyncTask<Void,Void,String> {
    public final PostAdapter adapter;
    public final String postId;
    public final int position;


    public DeletePostTask(PostAdapter adapter,int position,String postId)
    {
        this.adapter=adapter;
        this.position=position;
        this.postId=postId;
    }


    @Override
    public String doInBackground(Void... voids) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            // String.valueOf turns a null postId into the text "null" rather than throwing.
            String link = "http://203.0.113.10/delete_post2.php?" + "post_id=" + URLEncoder.encode(String.valueOf(postId), "UTF-8");
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent","Mozilla");
            conn.setRequestProperty("Accept","*/*");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
            String data, read = "";
            while ((data = reader.readLine()) != null) {
                // Lines are joined with no separator, so a body of "deleted" followed by a newline
                // still compares equal to "deleted".
                read += data;
            }
            reader.close();
            is.close();
            result = read;
            Log.d("READ", read);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d("MARK_READ", String.valueOf(e.getMessage()));
                // The exception message becomes the result and is later shown as a toast; an
                // exception with no message leaves the result null.
                result = e.getMessage();
            }
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(String s)
    {
        if (s!=null)
        {
            if (!s.equals("deleted"))
            {
                Toast.makeText(adapter.activity,s,Toast.LENGTH_SHORT).show();
            }
            else {
                // The position was captured when the task was created, so it must still point at
                // the same post when the response arrives.
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();
                Toast.makeText(adapter.activity,"Post Deleted!",Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(adapter.activity,"Null Result :O :O :O",Toast.LENGTH_SHORT).show();


    }
}
