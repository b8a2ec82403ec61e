/*
 * Fetches the signed-in user's record on a background thread and copies the fields it knows into
 * the private "user" preferences; it has no result and no main-thread step.
 */
package tc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.ServerRequest;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Refreshes the stored profile of the signed-in user from the server, in the background, while
 * the main page opens.
 */
public class SaveUserDataTask extends AsyncTask<Void, Void, Void> {
    /**
     * Pairs of server key and preference key; the names differ in places, such as gender_restr
     * stored as gender_limit.
     */
    private static final String[][] KEYS = {{"name", "username"}, {"gender", "gender"}, {"birthdate", "date_of_birth"},
            {"picture", "profil_picture"}, {"mode", "profil_mode"}, {"description", "description"},
            {"language", "native_language"}, {"interested_lang", "interested_language"}, {"join_date", "join_date"},
            {"blocked_countries", "blocked_countries"}, {"gender_restr", "gender_limit"},
            {"continent_restr", "continent_restr"}, {"age_restr", "age_restr"}, {"img2", "img2"}, {"img3", "img3"}};
    public final SharedPreferences userPrefs;

    public SaveUserDataTask(SplashScreen splashScreen) {
        // The application context is used, so the task holds no reference to the splash activity
        // itself.
        userPrefs = splashScreen.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            String body = ServerRequest.get("http://203.0.113.10/get_current_user02.php?uid="
                    + URLEncoder.encode(FirebaseAuth.getInstance().getUid(), "UTF-8"));
            // Only the first entry of the "users" array is read.
            JSONObject user = new JSONObject(body).getJSONArray("users").getJSONObject(0);
            SharedPreferences.Editor editor = userPrefs.edit();
            for (String[] key : KEYS) {
                // Keys missing from the reply are skipped, so their stored values stay as they
                // were.
                if (user.has(key[0])) {
                    editor.putString(key[1], user.getString(key[0]));
                }
            }
            // apply is reached only after parsing succeeds; on any failure the editor's changes
            // are dropped and the preferences stay untouched.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
