package app.sysanor.listeners;

import android.os.Handler;

import com.project.fiveminutesdate.FivedGame.LookingForMatchActivity;

import database.DataSnapshot;
import database.DatabaseError;
import database.DatabaseReference;
import database.ValueEventListener;

import models.UserProfile;

/**
 * After a 6-second delay, opens a chat with the first listed user other than this one, unless the
 * user has left the screen. At most one chat is opened per snapshot.
 */
public class MatchSearchListener implements ValueEventListener {
    public final LookingForMatchActivity activity;

    public MatchSearchListener(LookingForMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        // Reset before the delay. The delayed run reads the snapshot captured at this call.
        activity.matchCandidates.clear();
        activity.candidateIndex = 0;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dataSnapshot.exists() && !activity.isFinishing()) {
                    // When the user's gender equals the gender sought, their own entry is in the
                    // list, so one is subtracted. For example, 5 entries give 4.
                    if (activity.userGender.equals(activity.lookingFor)) activity.candidateIndex--;

                    activity.candidateIndex += (int) dataSnapshot.getChildrenCount();
                    int totalLookingForUsers = activity.candidateIndex;

                    activity.potentialDatesView.setText("Dates require patience x) !");

                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        DatabaseReference ref = snap.getRef();
                        UserProfile user = snap.getValue(UserProfile.class);
                        try {
                            // Skips the own entry, keyed by the own uid. Once matchFound is
                            // set, no entry opens a chat.
                            if (!ref.getKey().equals(activity.auth.getUid()) && !activity.matchFound) {
                                LookingForMatchActivity.openChat(activity, user);
                                activity.chattingDatabase.child(user.uid).child(activity.auth.getUid()).setValue(activity.currentUser);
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
