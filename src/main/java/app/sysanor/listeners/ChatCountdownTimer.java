/*
 * Drives the timed chat screen: each tick writes the remaining time as minutes and seconds into
 * the chat's countdown label, and ticks at the 4, 2 and 1 minute marks reveal the like button or
 * warn with a toast and optional vibration. When the countdown ends it shows a closing toast and
 * finishes the chat activity. Every view, preference and helper it uses belongs to the SysaNor
 * passed to the constructor.
 */
package app.sysanor.listeners;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.project.fiveminutesdate.FivedGame.SysaNor;

import java.util.concurrent.TimeUnit;

public class ChatCountdownTimer extends CountDownTimer {
    public final SysaNor chat;

    public ChatCountdownTimer(SysaNor chat, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.chat = chat;
    }

    @Override
    public void onFinish() {
        Toast.makeText(chat, "Time is over and no mutual likes", Toast.LENGTH_SHORT).show();
        chat.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Seconds are the total seconds minus the whole minutes in seconds, e.g. 125400 ms gives 2
        // minutes and 125 - 120 = 5 seconds, shown as "2 min, 5 sec".
        String millisecondsToLabel = String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        chat.countdownView.setText(millisecondsToLabel);

        // Matches only a tick whose remaining time lies in the first second of minute 2, 120000 to
        // 120999 ms; if the tick interval steps past that window, the warning does not fire.
        if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) == 2 &&
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) == 0) {
            try {
                Toast.makeText(chat, "Less than 2 minutes left.", Toast.LENGTH_SHORT).show();
                // Vibration is on unless the "vibrate" preference is stored as false.
                if (chat.userPrefs.getBoolean("vibrate", true)) {
                    SysaNor.vibrate(chat, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // From 4:00 remaining the like button is shown and enabled, under the same one-second
        // window rule.
        if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) == 4 &&
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) == 0) {
            try {
                chat.likeButton.setVisibility(View.VISIBLE);
                chat.likeButton.setEnabled(true);
                Toast.makeText(chat, "Now you can like each other!", Toast.LENGTH_SHORT).show();
                if (chat.userPrefs.getBoolean("vibrate", true)) {
                    SysaNor.vibrate(chat, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) == 1 &&
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) == 0) {
            try {
                Toast.makeText(chat, "Chat will be closed in less than 1 minute", Toast.LENGTH_SHORT).show();
                if (chat.userPrefs.getBoolean("vibrate", true)) {
                    SysaNor.vibrate(chat, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
