/*
 * Countdown that keeps the group conversation's canSend flag false on each tick and sets it true
 * when time runs out.
 */
package app.groupchat.handlers;

import android.os.CountDownTimer;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

/**
 * Keeps the next group message back until the countdown ends.
 */
public class ConversationCountdownTimer extends CountDownTimer {
    public final GroupConversation conversation;

    public ConversationCountdownTimer(GroupConversation conversation, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.conversation = conversation;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        conversation.canSend = false;
    }

    @Override
    public void onFinish() {
        // Only onFinish sets the flag back to true; a cancelled timer does not call onFinish and
        // leaves canSend false.
        conversation.canSend = true;
    }
}
