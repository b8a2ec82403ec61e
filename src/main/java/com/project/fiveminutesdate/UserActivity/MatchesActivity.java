/*
 * Shows the user's matches in a two-column grid that MatchLoader renders from the match_users
 * list. onStart starts FetchMatchesTask each time the screen becomes visible, and pull-to-refresh
 * starts it again. parseMatches clears and refills the same list object that onCreate hands to
 * MatchLoader, keeping only profiles whose allowed value is exactly "yes". onCreate also starts
 * MarkMatchesSeenTask once per creation.
 */
package com.project.fiveminutesdate.UserActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.social.MatchLoader;
import models.UserProfile;
import app.profile2.FetchMatchesTask;
import app.profile2.MarkMatchesSeenTask;

public class MatchesActivity extends AppCompatActivity
{

    public ProgressBar load_matches;
    public RecyclerView matchesView;
    public GridLayoutManager manager;
    public ArrayList<UserProfile> match_users;
    public MatchLoader matchesLoader;
    public SwipeRefreshLayout refreshlayout;
    public FirebaseAuth auth;
    public TextView no_users_found;

    public static void parseMatches(MatchesActivity activity, String resp) {

        // Cleared before parsing, so a parse failure or a succeed value other than 1 leaves the
        // list empty.
        activity.match_users.clear();

        try {
            JSONObject json = new JSONObject(resp);
            // This response is checked under the key succeed, not success as in the splash
            // screen's parsing.
            if (json.getInt("succeed") == 1) {

                JSONArray fetch_users = json.getJSONArray("users");

                for (int i = 0; i < fetch_users.length(); i++) {

                    JSONObject user = fetch_users.getJSONObject(i);

                    String uid = user.getString("uid");
                    String name = user.getString("name");
                    String birthdate = user.getString("birthdate");
                    String picture = user.getString("picture");
                    String latitude = user.getString("latitude");
                    String longitude = user.getString("longitude");
                    String description = user.getString("description");
                    String gender = user.getString("gender");
                    String last_seen = user.getString("last_seen");
                    String allowed = user.getString("allowed");
                    String language = user.getString("language");
                    String interested_lang = user.getString("interested_lang");
                    String join_date = user.getString("join_date");

                    // The visibility and last constructor arguments are fixed literals, not values
                    // from the record.
                    UserProfile profile = new UserProfile(uid, name, birthdate, picture, description, gender, latitude, longitude, last_seen, allowed, language, interested_lang, "public", join_date, "4");

                    //FILTER PROFILES
                    if (allowed.equals("yes")) {
                        // The comparison is case-sensitive, so "Yes" or "YES" drops the profile,
                        // unlike the splash screen's lowercase check of the same field.
                        activity.match_users.add(profile);
                    }
                }
            }

        } catch (Exception e) {
            // A failing record stops the loop; profiles added before it stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_matches);

        auth = FirebaseAuth.getInstance();
        no_users_found = findViewById(R.id.no_match_found_text);
        refreshlayout = findViewById(R.id.match_refresh);
        // Must exist before it is given to MatchLoader below and before parseMatches clears it.
        match_users = new ArrayList();
        matchesView = findViewById(R.id.match_recyclerview);
        load_matches = findViewById(R.id.load_matches);

        manager = new GridLayoutManager(this, 2);
        // Every position, including 0, spans one of the two columns, so each row holds two
        // profiles.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        matchesView.setLayoutManager(manager);
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FetchMatchesTask(MatchesActivity.this).execute();
                // The spinner is hidden at once, before the fetch task finishes.
                refreshlayout.setRefreshing(false);
            }
        });

        matchesLoader = new MatchLoader(this, match_users);
        matchesView.setAdapter(matchesLoader);

        Toolbar toolbar = findViewById(R.id.toolbar_matches);
        setSupportActionBar(toolbar);
        ActionBar support_bar = getSupportActionBar();
        if (support_bar != null) {
            support_bar.setDisplayHomeAsUpEnabled(true);
            support_bar.setHomeButtonEnabled(true);
        }

        // Runs once per creation, unlike the fetch in onStart, which repeats on every return to
        // the screen.
        new MarkMatchesSeenTask(this).execute();
    }

    private void fetchMatchedUsers() {
        try
        {
            // Only errors thrown while creating or starting the task reach this catch; they are
            // printed and ignored.
            new FetchMatchesTask(this).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returning true for every item marks all menu selections as handled, not just home.
        return true;
    }


    @Override
    public void onStart() {
        // The fetch is started before super.onStart, and because onStart runs on each return to
        // the screen, the list is reloaded every time.
        fetchMatchedUsers();
        super.onStart();
    }

}
