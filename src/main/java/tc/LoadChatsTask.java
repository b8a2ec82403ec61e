/*
 * Runs two server requests in order on a background thread, the chat list first and then the user
 * status, and on the main thread either opens the no-internet screen or passes the status to
 * SplashScreen.handleUserStatus.
 */
package tc;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.ServerRequest;
import com.project.fiveminutesdate.Settings.NoInternetConnection;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import java.net.URLEncoder;

/**
 * Start of a signed-in user: fetches the chat list into the local cache and reads the account
 * status. Without a connection the no-internet screen opens; coming back from it restarts this.
 */
public class LoadChatsTask extends AsyncTask<Void, Void, String> {
    public final SplashScreen splashScreen;

    public LoadChatsTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The uid is encoded once and reused for both query strings.
            String uid = URLEncoder.encode(FirebaseAuth.getInstance().getUid(), "UTF-8");
            SplashScreen.cacheChats(splashScreen, ServerRequest.get("http://203.0.113.10/get_user_chats.php?uid=" + uid));
            // An exception in either request makes the task return null, so a chat-list failure is
            // treated like a lost connection too.
            return ServerRequest.get("http://203.0.113.10/get_current_user02.php?uid=" + uid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String status) {
        // Any null status, thrown or returned, opens the no-internet screen; the splash is not
        // finished here and stays underneath.
        if (status == null) {
            splashScreen.startActivity(new Intent(splashScreen, NoInternetConnection.class));
        } else {
            SplashScreen.handleUserStatus(splashScreen, status);
        }
    }
}
