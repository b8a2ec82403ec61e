/*
 * Holds the static MainPage.firstMessageAllowed false on every tick while the countdown runs and
 * sets it true when it finishes, so the flag reads false for the timer's length and true
 * afterwards.
 */
package app.fiveminutes.callbacks;

import android.os.CountDownTimer;

import com.project.fiveminutesdate.MainPage;

public class FlagCountdownTimer extends CountDownTimer {

    public FlagCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        MainPage.firstMessageAllowed = true;
    }

    @Override
    public void onTick(long l) {
        MainPage.firstMessageAllowed = false;
    }
}
