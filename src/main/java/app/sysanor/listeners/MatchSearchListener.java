package app.sysanor.listeners;

import android.os.Handler;

import com.project.fiveminutesdate.FivedGame.LookingForMatchActivity;

import m9.p_2;

import models.UserProfile;

/**
 * After a 6-second delay, opens a chat with the first listed user other than this one. At most one
 * chat is opened per snapshot.
 */
public class MatchSearchListener implements p_2 {
    public final LookingForMatchActivity activity;

    public MatchSearchListener(LookingForMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(m9.b_2 databaseError) {
    }

    @Override
    public void b(final m9.a_2 dataSnapshot) {
        // Reset before the delay. The delayed run reads the snapshot captured at this call.
        activity.matchCandidates.clear();
        activity.candidateIndex = 0;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataSnapshot.a.h.isEmpty()) {
                    // When the user's gender equals the gender sought, their own entry is in the
                    // list, so one is subtracted. For example, 5 entries give 4.
                    if (activity.userGender.equals(activity.lookingFor)) activity.candidateIndex--;

                    activity.candidateIndex += (int) ((long) dataSnapshot.a.h.w());
                    int totalLookingForUsers = activity.candidateIndex;

                    activity.potentialDatesView.setText("Dates require patience x) !");

                    for (m9.a_2 snap : dataSnapshot.a()) {
                        m9.e_2 ref = snap.b;
                        UserProfile user = v9.a_2.b(snap.a.h.getValue(), UserProfile.class);
                        try {
                            // Skips the entry whose ref.f() equals auth.c(). Once matchFound is
                            // set, no entry opens a chat.
                            if (!ref.f().equals(activity.auth.c()) && !activity.matchFound) {
                                LookingForMatchActivity.openChat(activity, user);
                                activity.chattingDatabase.e(user.name).e(activity.auth.c()).i(activity.currentUser);
                                // Returns after the first chat is opened, so later entries in this
                                // snapshot are not used.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 6000);
    }
}
