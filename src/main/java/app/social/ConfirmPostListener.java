/*
 * Confirms one post on the server when a dialog's positive button is pressed, then shows the
 * outcome and updates the adapter. A click starts a background task that sends a GET request
 * carrying the post id and reads the whole reply as text. Back on the UI thread, an exact reply of
 * "confirmed" marks every matching post in the adapter's shared item list as confirmed and redraws
 * the list. Any other reply, or an error message, is shown as a toast.
 */
package app.social;

import android.content.DialogInterface;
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

import models.Post;

public class ConfirmPostListener implements DialogInterface.OnClickListener{
	
	/**
	 * The adapter supplies both the activity used for toasts and the item list that is edited in
	 * place once the server confirms.
	 */
	public final PostAdapter adapter;
	public final String postId;
	
	public ConfirmPostListener(PostAdapter adapter, String postId){
		this.adapter = adapter;
		this.postId = postId;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		// Each click builds a new task, so the stream, connection and result fields below belong
		// to that one request only.
		new AsyncTask<Void, Integer, String>() {

			InputStream inputStream = null;
			HttpURLConnection connection = null;
			String result = null;

			protected String doInBackground(Void... urls) {

				try {
					// The id is URL-encoded so that characters such as '&' or spaces cannot break
					// the query string; a null id becomes the text "null".
					URL url = new URL("http://203.0.113.10/confirm_post.php?post_id="
							+ URLEncoder.encode(String.valueOf(postId), "UTF-8"));
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(false);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Connection", "close");
					connection.setRequestProperty("User-Agent",
							"Mozilla");
					connection.setRequestProperty("Accept", "*/*");
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

					inputStream = connection.getInputStream();

					// Lines are joined with no separators, so a reply of "confirmed" followed by a
					// line break still matches exactly later on.
					BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
					String read = "";
					StringBuilder sb = new StringBuilder();
					while ((read = r.readLine()) != null) {
						sb.append(read);
					}
					read = sb.toString();
					r.close();
					inputStream.close();

					Log.d("READ", read);
					return read;

				} catch (Exception e) {
					// An exception with no message leaves the result null, which reaches the "Null
					// Result" toast in onPostExecute.
					if (e.getMessage() != null){
						result = e.getMessage();
						Log.d("MARK_READ", result);
					}
				} finally {
					// The connection is released on every path, including the early return of the
					// reply text.
					if (connection != null) {
						connection.disconnect();
					}
				}
				return result;
			}

			protected void onPostExecute(String read) {
				if (read != null) {
					Toast toast;
					// Only the exact body "confirmed" counts as success; any other body, such as a
					// server error page, is shown as the toast text.
					if (!read.equals("confirmed")){
						toast = Toast.makeText(adapter.activity, read, Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(adapter.activity, "Post Confirmed", Toast.LENGTH_SHORT);
						// Every Post whose id matches is updated, so duplicate entries of the same
						// post all change together.
						for (Object item : adapter.items) {
							if (item instanceof Post && postId.equals(((Post) item).postId)) {
								((Post) item).confirmed = "y";
							}
						}
						// The redraw lets the next bind see the new "y" flag, which changes the
						// menu options PostAdapter offers for this post.
						adapter.notifyDataSetChanged();
					}
					toast.show();
				} else
					Toast.makeText(adapter.activity, "Null Result :O :O :O", Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
