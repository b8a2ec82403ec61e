package app.sysanor.listeners;

import com.project.fiveminutesdate.FivedGame.LookingForMatchActivity;

import m9.p_2;

import models.UserProfile;

public class MatchFoundListener implements p_2 {
    public final LookingForMatchActivity activity;

    public MatchFoundListener(LookingForMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(m9.b_2 databaseError) {
    }

    @Override
    public void b(m9.a_2 dataSnapshot) {

        if (!dataSnapshot.a.h.isEmpty()) {
            for (m9.a_2 chatSnap : dataSnapshot.a()) {

                // Acts only on the child whose b() equals auth.c(), and only while matchFound is
                // unset.
                if (chatSnap.b().equals(activity.auth.c()) && !activity.matchFound) {

                    // Every entry under that child is read as a profile and opens a chat, each
                    // followed by h() on that node.
                    for (m9.a_2 snap : chatSnap.a()) {
                        UserProfile user = v9.a_2.b(snap.a.h.getValue(), UserProfile.class);
                        LookingForMatchActivity.openChat(activity, user);
                        activity.chattingDatabase.e(chatSnap.b()).h();
                    }
                }
            }

        }
    }

}
