/*
 * Shows the users who liked the current profile in a two-column grid backed by the likes list.
 * onCreate builds the grid, adapter and swipe-to-refresh, and starts MarkLikesSeenTask once per
 * creation. onStart starts LoadProfileLikesTask each time the screen becomes visible, and a swipe
 * starts another. parseLikesResponse rebuilds likes from the server's JSON reply; both task
 * classes receive this activity and reach its public fields.
 */
package com.project.fiveminutesdate.UserActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.profile2.LoadProfileLikesTask;
import app.profile2.MarkLikesSeenTask;

import app.social.UserLikesAdapter;

import models.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileLikes extends AppCompatActivity {

    public RecyclerView likesList;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadingBar;
    public UserLikesAdapter likesAdapter;
    public ArrayList<Object> likes;

    public GridLayoutManager gridLayout;
    public TextView noLikesText;

    public FirebaseAuth auth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_likes);

        auth = FirebaseAuth.getInstance();
        noLikesText = findViewById(R.id.no_likes_found_text);
        refreshLayout = findViewById(R.id.likes_refresh);
        likes = new ArrayList<>();

        likesList = findViewById(R.id.likes_recyclerview);
        loadingBar = findViewById(R.id.load_likes);
        // Two columns, and every item spans one, so each row holds exactly two profiles.
        gridLayout = new GridLayoutManager(this, 2);
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        likesList.setLayoutManager(gridLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadProfileLikesTask(ProfileLikes.this).execute();
                // The swipe spinner is hidden right after the task starts, not when the load
                // finishes.
                refreshLayout.setRefreshing(false);
            }
        });

        likesAdapter = new UserLikesAdapter(this, likes);
        likesList.setAdapter(likesAdapter);

        Toolbar toolbar = findViewById(R.id.toolbar_likes);
        setSupportActionBar(toolbar);


        // Show the back arrow in the toolbar
        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        new MarkLikesSeenTask(this).execute();
    }

    @Override
    public void onStart() {
        // A failure to start the task is only printed, and super.onStart still runs.
        try {
            // Load the profile likes
            new LoadProfileLikesTask(this).execute();
        } catch(Exception e) { e.printStackTrace(); }
        super.onStart();
    }


    /**
     * Clears likes first so repeated loads replace the list rather than append to it. Each user
     * must carry all thirteen keys read below; a missing one throws a JSONException that is
     * caught, stopping the loop while users already added stay in the list.
     */
    public void parseLikesResponse(String response) {
        noLikesText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        likes.clear();

        // A cheap substring test before parsing; a reply without "success" leaves the list empty.
        if (response.contains("success")) {
            String uid, name, birthdate, picture, longitude, latitude, description;
            String gender, last_seen, allowed, language, interested_lang, join_date;

            try {
                JSONObject jsonResponse = new JSONObject(response);
                // Users are read only when the value is exactly 1; any other number leaves the
                // list empty.
                int success = jsonResponse.getInt("success");

                if (success == 1) {
                    JSONArray users = jsonResponse.getJSONArray("users");

                    for(int i=0; i<users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        uid = user.getString("uid");
                        name = user.getString("name");
                        birthdate = user.getString("birthdate");
                        picture = user.getString("picture");
                        latitude = user.getString("latitude");
                        longitude = user.getString("longitude");
                        description = user.getString("description");
                        gender = user.getString("gender");
                        last_seen = user.getString("last_seen");
                        allowed = user.getString("allowed");
                        language = user.getString("language");
                        interested_lang = user.getString("interested_lang");
                        join_date = user.getString("join_date");

                        // Only allowed users are added to the list
                        UserProfile userProfile = new UserProfile(uid, name, birthdate, picture, description, gender, latitude, longitude, last_seen, allowed,
                                language, interested_lang, "public", join_date, "4");

                        // Every profile is built with the fixed values "public" and "4"; only
                        // those whose allowed field is exactly "yes" are kept.
                        if(allowed.equals("yes")) {
                            likes.add(userProfile);
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Go back to the previous screen
                onBackPressed();
                break;
            }
        }
        // Returns true for every item, so any menu selection counts as handled.
        return true;
    }
}
