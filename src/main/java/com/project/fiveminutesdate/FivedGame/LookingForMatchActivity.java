/*
 * Enters the signed-in user into the match pool and waits. onCreate builds my profile from the
 * "user" preferences, picks the gender to search and writes my profile under LookingForMatch/<my
 * gender>/<uid>. It then registers MatchSearchListener on the searched gender's list and
 * MatchFoundListener on chattingDatabase, both holding this activity. openChat is the one exit on
 * a match, and stopWaiting removes the entry and both listeners, run either from openChat or from
 * onDestroy, never both.
 */
package com.project.fiveminutesdate.FivedGame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;

import java.util.ArrayList;
import java.util.List;

import app.sysanor.listeners.MatchFoundListener;
import app.sysanor.listeners.MatchSearchListener;
import database.DataStore;
import database.DatabaseReference;
import models.UserProfile;

/**
 * The waiting room of the five-minute game: my profile waits under my gender, I watch the users
 * waiting under the gender I look for, and I watch for a user who picked me.
 */
public class LookingForMatchActivity extends AppCompatActivity {
    public List<UserProfile> matchCandidates = new ArrayList<>();
    public int candidateIndex;
    public String userGender, lookingFor;
    public TextView potentialDatesView;
    public FirebaseAuth auth;
    public boolean matchFound;
    public DatabaseReference chattingDatabase, waitingEntry, searchList;
    public UserProfile currentUser;
    public MatchSearchListener searchListener;
    public MatchFoundListener foundListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looking_for_match);
        potentialDatesView = findViewById(R.id.potential_dates);
        auth = FirebaseAuth.getInstance();
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        currentUser = UserProfile.fromPreferences(auth.getUid(), prefs);
        userGender = currentUser.gender;
        String limit = prefs.getString("gender_limit", "both");
        // Only "male" or "female" is taken as given; any other limit, such as "both", becomes the
        // opposite of my gender. For example, limit "both" with gender "female" gives "male", and
        // any gender other than "male" also gives "male".
        lookingFor = limit.equals("male") || limit.equals("female") ? limit : (userGender.equals("male") ? "female" : "male");

        DataStore store = DataStore.getInstance();
        chattingDatabase = store.getReference("chattingDatabase");
        waitingEntry = store.getReference("LookingForMatch").child(userGender).child(auth.getUid());
        searchList = store.getReference("LookingForMatch").child(lookingFor);
        // Clears whatever sat under my uid in chattingDatabase before the listener on that node is
        // added.
        chattingDatabase.child(auth.getUid()).removeValue();
        waitingEntry.setValue(currentUser);
        searchListener = new MatchSearchListener(this);
        foundListener = new MatchFoundListener(this);
        searchList.addValueEventListener(searchListener);
        chattingDatabase.addValueEventListener(foundListener);
    }

    /**
     * One match opens one chat: the waiting entry and the listeners go, and the timed chat with
     * the contact replaces this screen.
     */
    public static void openChat(LookingForMatchActivity activity, UserProfile contact) {
        // matchFound lets only the first call act, so two match reports still open a single chat.
        if (activity.matchFound) {
            return;
        }
        activity.matchFound = true;
        // Runs before finish with matchFound already true, so onDestroy does not remove the entry
        // and listeners a second time.
        activity.stopWaiting();
        activity.startActivity(new Intent(activity, SysaNor.class).putExtra("user", contact));
        activity.finish();
    }

    public final void stopWaiting() {
        waitingEntry.removeValue();
        searchList.removeEventListener(searchListener);
        chattingDatabase.removeEventListener(foundListener);
    }

    @Override
    protected void onDestroy() {
        if (!matchFound) {
            stopWaiting();
        }
        super.onDestroy();
    }
}
