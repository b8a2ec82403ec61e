/*
 * Shows the users who liked one post, identified by the "postId" intent extra. onCreate sets up
 * the list views, hides the empty-state text, shows the progress bar and starts a
 * PostLikesFetchTask with this activity as its MessageListener, then initializes the MoPub SDK.
 * The fetch answer comes back through onResult, which parses the "likers" array into UserProfile
 * objects and appends the allowed ones to the list the adapter was built over.
 */
package com.project.fiveminutesdate.PublicPosts;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.project.fiveminutesdate.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fiveminutes.callbacks.MessageListener;
import app.social.PostLikeAdapter;
import app.comments.PostLikesAdsInitListener;
import comments.PostLikesFetchTask;
import transitions.ActivityTransition;

import models.UserProfile;

/**
 * Lists the users who liked one post. The fetch result is delivered through onResult.
 */
public class PostLikes extends AppCompatActivity implements MessageListener {
    /**
     * The fields are public; the fetch task and the ads init listener receive this activity and
     * can use them.
     */
    public TextView noLikesText;
    public String postId;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ArrayList<UserProfile> likers;
    public PostLikeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_likes);

        // postId stays null when the extra is absent.
        if (getIntent().hasExtra("postId")) {
            postId = getIntent().getStringExtra("postId");
        }

        noLikesText = findViewById(R.id.noPostLikes);
        likers = new ArrayList<>();
        progressBar = findViewById(R.id.loadPostLikes);
        recyclerView = findViewById(R.id.post_likes_recycler);

        // Unlike the comments screen, this list is not reversed, so the first liker appears at the
        // top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter shares the likers list, which onResult fills in place.
        adapter = new PostLikeAdapter(this, likers);

        // The empty-state text is hidden and the progress bar shown while the fetch runs.
        noLikesText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The list is emptied before the fetch that fills it.
        likers.clear();

        try {
            // The task reports to onResult; failures while creating or starting it are only
            // printed.
            PostLikesFetchTask postLikesFetchTask = new PostLikesFetchTask(this);
            postLikesFetchTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_SDK_AD_UNIT_ID").build();
        // The init listener is given this activity.
        MoPub.initializeSdk(this, sdkConfiguration, new PostLikesAdsInitListener(this));

    }

    @Override
    public void finish() {
        super.finish();
        // Closing through finish applies the "right-to-left" transition.
        ActivityTransition.apply(this, "right-to-left");
    }

    @Override
    public void onResult(String result) {
        // A null result is ignored.
        if (result != null) {
            try {
                // Only text containing "success" is parsed, and a "success" value other than 1
                // leaves the list unchanged.
                if (result.contains("success")) {
                    JSONObject likersObject = new JSONObject(result);
                    if (likersObject.getInt("success") == 1) {

                        JSONArray likersArray = likersObject.getJSONArray("likers");

                        for (int i = 0; i < likersArray.length(); i++) {
                            // getString throws on any missing key; the catch below then ends the
                            // loop, and likers added earlier remain.
                            JSONObject liker = likersArray.getJSONObject(i);

                            String uid = liker.getString("uid");
                            String username = liker.getString("name");
                            String birthdate = liker.getString("birthdate");
                            String picture = liker.getString("picture");
                            String latitude = liker.getString("latitude");
                            String longitude = liker.getString("longitude");
                            String description = liker.getString("description");
                            String last_seen = liker.getString("last_seen");
                            String allowed = liker.getString("allowed");
                            String language = liker.getString("language");
                            String interested_lang = liker.getString("interested_lang");
                            String joined_date = liker.getString("join_date");


                            UserProfile likerProfile = new UserProfile(uid,
                                    username,
                                    birthdate,
                                    picture,
                                    description,
                                    "female",
                                    latitude,
                                    longitude,
                                    last_seen,
                                    allowed,
                                    language,
                                    interested_lang,
                                    "public",
                                    joined_date,
                                    "4");

                            // A profile is kept only when allowed is exactly "yes".
                            if (allowed.equals("yes")) {
                                likers.add(likerProfile);
                            }

                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
