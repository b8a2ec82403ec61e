/*
 * Loads the users who visited my profile from the server once, in onCreate, and shows them in a
 * two-column grid. The AsyncTask fetches the answer off the main thread. Its onPostExecute adds
 * the allowed users to viewers, the list the adapter shares, and toggles the empty text.
 */
package com.project.fiveminutesdate.UserActivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.social.UserViewsAdapter;
import models.UserProfile;

/**
 * The users who visited my profile.
 */
public class ProfileViewers extends AppCompatActivity {
    public final List<Object> viewers = new ArrayList<>();
    public UserViewsAdapter adapter;
    public TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        // Reuses the list layout of the main tabs; its action button has no use here and is
        // hidden.
        findViewById(R.id.list_action).setVisibility(View.GONE);
        emptyText = findViewById(R.id.list_empty);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new UserViewsAdapter(this, viewers);
        list.setAdapter(adapter);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return ServerRequest.get("http://203.0.113.10/get_profile_visits.php?uid="
                            + URLEncoder.encode(FirebaseAuth.getInstance().getUid(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null body makes the JSON parse in onPostExecute throw into its catch, so a
                    // failed request ends with the empty text.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String body) {
                try {
                    JSONArray users = new JSONObject(body).getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject o = users.getJSONObject(i);
                        // Only rows with "allowed" equal to "yes" are shown; a row missing a key
                        // stops the loop, keeping the rows already added.
                        if (o.getString("allowed").equals("yes")) {
                            viewers.add(UserProfile.fromJson(o));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emptyText.setVisibility(viewers.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
