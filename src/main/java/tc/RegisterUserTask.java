/*
 * Does no background work; it only uses onPostExecute to move from the splash to the
 * Authentication screen on the main thread.
 */
package tc;

import android.content.Intent;
import android.os.AsyncTask;

import com.project.fiveminutesdate.Authentication.Authentication;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

/**
 * Start of a signed-out user: the sign-in screen replaces the splash.
 */
public class RegisterUserTask extends AsyncTask<Void, Void, Void> {
    public final SplashScreen splashScreen;

    public RegisterUserTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        splashScreen.startActivity(new Intent(splashScreen, Authentication.class));
        // Finishing the splash removes it from the back stack, so Back from sign-in does not
        // return to it.
        splashScreen.finish();
    }
}
