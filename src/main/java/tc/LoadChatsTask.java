package tc;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.Settings.NoInternetConnection;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Start of a signed-in user: fetches the chat list into the local cache and reads the account
 * status. Without a connection the no-internet screen opens; coming back from it restarts this.
 */
public class LoadChatsTask extends AsyncTask<Void, Void, String> {
    public final SplashScreen splashScreen;

    public LoadChatsTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line);
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String uid = URLEncoder.encode(FirebaseAuth.getInstance().getUid(), "UTF-8");
            SplashScreen.cacheChats(splashScreen, get("http://203.0.113.10/get_user_chats.php?uid=" + uid));
            return get("http://203.0.113.10/get_current_user02.php?uid=" + uid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String status) {
        if (status == null) {
            splashScreen.startActivity(new Intent(splashScreen, NoInternetConnection.class));
        } else {
            SplashScreen.handleUserStatus(splashScreen, status);
        }
    }
}
