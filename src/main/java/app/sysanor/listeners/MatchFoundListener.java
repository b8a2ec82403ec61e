package app.sysanor.listeners;

import com.project.fiveminutesdate.FivedGame.LookingForMatchActivity;

import database.DataSnapshot;
import database.DatabaseError;
import database.ValueEventListener;

import models.UserProfile;

public class MatchFoundListener implements ValueEventListener {
    public final LookingForMatchActivity activity;

    public MatchFoundListener(LookingForMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {
            for (DataSnapshot chatSnap : dataSnapshot.getChildren()) {

                // Acts only on the child keyed by the own uid, and only while matchFound is
                // unset.
                if (chatSnap.getKey().equals(activity.auth.getUid()) && !activity.matchFound) {

                    // Every entry under that child is read as a profile and opens a chat, each
                    // followed by removing that node.
                    for (DataSnapshot snap : chatSnap.getChildren()) {
                        UserProfile user = snap.getValue(UserProfile.class);
                        LookingForMatchActivity.openChat(activity, user);
                        activity.chattingDatabase.child(chatSnap.getKey()).removeValue();
                    }
                }
            }

        }
    }

}
