/*
 * Shows one of three server-backed lists chosen by kind: nearby users, group chats or public
 * posts. onCreateView binds the shared items list to the matching adapter and wires the action
 * button. Every onResume starts a LoadTask with the URL from url(). Its onPostExecute replaces
 * items with what parse reads from the JSON answer, then shows either the empty text or the rows.
 */
package com.project.fiveminutesdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.GroupChat.CreateGroupChat;
import com.project.fiveminutesdate.PublicPosts.PublishPost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.social.GroupListAdapter;
import app.social.PostAdapter;
import app.social.UserListAdapter;
import models.GroupChatData;
import models.Post;
import models.UserProfile;

/**
 * One list tab of the main page, loaded from the server each time it shows: the people near me
 * that my filters let through, the group chats, or the public posts. The button opens the filter,
 * the group creation or the post composer.
 */
public class ListPageFragment extends Fragment {
    public static final int USERS = 0, GROUPS = 1, POSTS = 2;
    /**
     * Set only through of(), before the view is made; left unset, the field is 0, which is USERS.
     */
    public int kind;
    /**
     * Shared by reference with the adapter, so rows change by clearing and refilling this list and
     * then notifying the adapter, never by replacing the list.
     */
    public final List<Object> items = new ArrayList<>();
    public RecyclerView.Adapter<?> adapter;
    public TextView emptyText;

    public static ListPageFragment of(int kind) {
        ListPageFragment fragment = new ListPageFragment();
        fragment.kind = kind;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        emptyText = view.findViewById(R.id.list_empty);
        Button action = view.findViewById(R.id.list_action);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = kind == USERS ? new UserListAdapter(getActivity(), items)
                : kind == GROUPS ? new GroupListAdapter(getActivity(), items) : new PostAdapter(getActivity(), items);
        list.setAdapter(adapter);
        // The screen the action button opens for this kind; each click starts it with a fresh
        // Intent.
        Class<?> next = kind == USERS ? FilterActivity.class : kind == GROUPS ? CreateGroupChat.class : PublishPost.class;
        action.setText(kind == USERS ? "Filter" : kind == GROUPS ? "Create a group" : "Publish a post");
        action.setOnClickListener(v -> startActivity(new Intent(getContext(), next)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after returning from the filter, group or
        // post screen.
        new LoadTask().execute(url());
    }

    public String url() {
        try {
            // The uid is URL-encoded because it goes into a query string; the groups and posts
            // requests send only this.
            String uid = URLEncoder.encode(FirebaseAuth.getInstance().getUid(), "UTF-8");
            if (kind == GROUPS) {
                return "http://203.0.113.10/get_group_chats.php?uid=" + uid;
            }
            if (kind == POSTS) {
                return "http://203.0.113.10/get_posts.php?uid=" + uid;
            }
            // The users request carries my stored position and filters, with these defaults when a
            // key is missing: latitude and longitude "0", distance 1000 km, ages 18-79, gender
            // "both" and continent "all". With all defaults, the tail reads
            // "&distance=1000&unit=km&age_restr=18-79&gender_restr=both&continent_restr=all".
            SharedPreferences p = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
            return "http://203.0.113.10/get_users_nearby.php?uid=" + uid
                    + "&latitude=" + p.getString("latitude", "0") + "&longitude=" + p.getString("longitude", "0")
                    + "&distance=" + p.getInt("distanceValue", 1000) + "&unit=" + p.getString("distance_param", "km")
                    + "&age_restr=" + p.getInt("ageMinRestr", 18) + "-" + p.getInt("ageMaxRestr", 79)
                    + "&gender_restr=" + p.getString("gender_limit", "both")
                    + "&continent_restr=" + URLEncoder.encode(p.getString("continent_restr", "all"), "UTF-8");
        } catch (Exception e) {
            // Any failure above, including the checked encoding exception, is rethrown unchecked
            // so url() needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Turns the server's answer into the rows of this list; only allowed users are listed. */
    public void parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // A success other than 1 adds nothing; since onPostExecute cleared the rows first, the
        // empty text then shows.
        if (json.getInt("success") != 1) {
            return;
        }
        JSONArray array = json.getJSONArray(kind == USERS ? "users" : kind == GROUPS ? "groups" : "posts");
        // A missing key throws JSONException out of the loop: rows already added stay and the rest
        // are dropped.
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Group rows are added without the "allowed" check that users and posts pass.
            if (kind == GROUPS) {
                GroupChatData group = new GroupChatData();
                group.groupId = o.getString("group_id");
                group.ownerId = o.getString("uid");
                group.name = o.getString("group_name");
                group.description = o.getString("group_description");
                group.picture = o.getString("image");
                group.timestamp = o.getString("timestamp");
                group.ageRestriction = o.getString("age_restr");
                group.genderRestriction = o.getString("gender_restr");
                group.allowedConts = o.getString("allowed_conts");
                items.add(group);
            } else if (!o.getString("allowed").equals("yes")) {
                continue;
            } else if (kind == USERS) {
                items.add(UserProfile.fromJson(o));
            } else {
                Post post = new Post();
                post.postId = o.getString("post_id");
                post.content = o.getString("post_content");
                post.postedImageUrl = o.getString("image");
                post.timestamp = o.getString("timestamp");
                post.likeCount = o.getString("likes");
                post.commentsCount = o.getString("comments");
                post.verified = o.getString("verified");
                post.confirmed = o.getString("confirmed");
                post.userId = o.getString("uid");
                post.name = o.getString("name");
                post.birthDate = o.getString("birthdate");
                post.postImageUrl = o.getString("picture");
                post.description = o.getString("description");
                post.gender = o.getString("gender");
                post.latitude = o.getString("latitude");
                post.longitude = o.getString("longitude");
                post.lastSeen = o.getString("last_seen");
                post.allowed = o.getString("allowed");
                post.nativeLanguage = o.getString("language");
                post.interestedLanguage = o.getString("interested_lang");
                post.mode = o.getString("mode");
                post.joinDate = o.getString("join_date");
                post.points = o.getString("points");
                items.add(post);
            }
        }
    }

    class LoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs off the main thread; a failed request is printed and turned into null.
                return ServerRequest.get(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String body) {
            // A null body keeps the previous rows; emptyText is null only when no view was
            // created.
            if (body == null || emptyText == null) {
                return;
            }
            // Cleared right before parsing so each load replaces the rows instead of adding to
            // them.
            items.clear();
            try {
                parse(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
