/*
 * Fragment that builds the profile tab from the locally stored profile, wires its buttons to other
 * screens and starts two background tasks, one filling the featured users list and one uploading
 * location data. The featured list is shared with its adapter, so updateFeaturedUsers refills it
 * in place under a lock instead of replacing it. The dialogs are created once per view and reused
 * by showMessage. featureMe disables its button and posts the uid with Volley, and both response
 * listeners get this fragment.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.fiveminutesdate.FivedGame.LookingForMatchActivity;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.MatchesActivity;
import com.project.fiveminutesdate.UserActivity.MyProfile;
import com.project.fiveminutesdate.UserActivity.ProfileLikes;
import com.project.fiveminutesdate.UserActivity.ProfileViewers;
import com.project.fiveminutesdate.UserActivity.VerifyProfiles;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.WindowUtil;
import app.social.FeaturedUserAdapter;
import models.UserProfile;

/**
 * The "me" tab of the main page: the featured users strip, featuring my own profile for 12
 * points, and the ways into my settings, likes, matches, visitors and the five-minute game. It
 * also uploads my location, country and continent.
 */
public class ProfileActivity extends Fragment {
    /**
     * Created in onCreateView and reused; showMessage replaces firstDialog's content on each call.
     */
    public Dialog firstDialog, secondDialog;
    public SharedPreferences preferences;
    public Button featureButton;
    /**
     * Final and shared with featuredAdapter, so it is refilled in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    public final List<UserProfile> featuredUsers = new ArrayList<>();
    public FeaturedUserAdapter featuredAdapter;
    /**
     * Raw text of the bundled continents resource; it stays "{}" when reading fails.
     */
    public String continentsJson = "{}";
    public String country = "Unknown", continent = "Unknown";
    public FirebaseUser user;
    public UserProfile profile;

    public UserProfile currentProfile() {
        return profile;
    }

    public String currentTimestamp() {
        // Gives the current time in UTC as year-month-day hours:minutes:seconds; the English
        // locale keeps the digits ASCII.
        return DateFormatUtil.formatTimeInZone("UTC", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH));
    }

    /** Parses the featured users; it runs in the background, so it only fills the list. */
    public static void updateFeaturedUsers(ProfileActivity activity, String body) {
        // Parsing goes into a local list first, so the shared list is touched only once; after a
        // failure partway through, it gets the items read so far.
        List<UserProfile> users = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(body).getJSONArray("users");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                users.add(UserProfile.fromJson(o));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Readers of featuredUsers must hold the same lock to see the clear and addAll as one
        // step; the adapter is not notified here.
        synchronized (activity.featuredUsers) {
            activity.featuredUsers.clear();
            activity.featuredUsers.addAll(users);
        }
    }

    public static void showMessage(ProfileActivity activity, String message) {
        // The layout is set again on each call before the message text is filled in.
        activity.firstDialog.setContentView(R.layout.if_problem_featured);
        ((TextView) activity.firstDialog.findViewById(R.id.textView18)).setText(message);
        activity.firstDialog.findViewById(R.id.close).setOnClickListener(new DismissFirstDialogListener(activity));
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, activity.firstDialog.getWindow());
        activity.firstDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        Context context = getContext();
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // The profile is read from the "user" preferences, not fetched; a signed-out user leaves
        // user null, and getUid() then throws.
        profile = UserProfile.fromPreferences(user.getUid(), preferences);
        firstDialog = new Dialog(context);
        secondDialog = new Dialog(context);
        // On any read failure, continentsJson keeps "{}".
        try (InputStream in = getResources().openRawResource(R.raw.continents)) {
            continentsJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) view.findViewById(R.id.my_name)).setText(profile.name + " (" + profile.points + " points)");
        ImageView picture = view.findViewById(R.id.my_picture);
        // An empty picture URL skips the load and leaves the image view as laid out.
        if (!profile.picture.isEmpty()) {
            Picasso.get().load(profile.picture).into(picture, new PicassoLoadCallback(this, profile.picture, picture));
        }
        RecyclerView featured = view.findViewById(R.id.featured_list);
        // A horizontal strip backed by the shared featuredUsers list, which is empty until
        // FeaturedListTask fills it.
        featured.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        featuredAdapter = new FeaturedUserAdapter(getActivity(), featuredUsers);
        featured.setAdapter(featuredAdapter);

        featureButton = view.findViewById(R.id.feature_button);
        featureButton.setOnClickListener(v -> featureMe());
        open(view, R.id.open_my_profile, MyProfile.class);
        open(view, R.id.open_likes, ProfileLikes.class);
        open(view, R.id.open_matches, MatchesActivity.class);
        open(view, R.id.open_viewers, ProfileViewers.class);
        open(view, R.id.play_game, LookingForMatchActivity.class);
        open(view, R.id.verify_profiles, VerifyProfiles.class);
        // Only two fixed account uids see the profile verification entry; for everyone else it is
        // hidden.
        boolean admin = user.getUid().equals("opIsb6vUbohUDlAJbVETFSg7RcJ2") || user.getUid().equals("eoszgTBsbgOEehRyWf0Q5JP2AKi1");
        view.findViewById(R.id.verify_profiles).setVisibility(admin ? View.VISIBLE : View.GONE);

        // Both tasks start each time the view is created, such as when the tab's view is rebuilt.
        new FeaturedListTask(this).execute();
        new UpdateLocationTask(this).execute();
        return view;
    }

    private void open(View view, int button, Class<?> screen) {
        view.findViewById(button).setOnClickListener(v -> startActivity(new Intent(getContext(), screen)));
    }

    /** Asks the server to feature my profile; the answer re-enables the button. */
    public void featureMe() {
        // Disabling the button first stops repeated taps from sending duplicate feature requests
        // before the answer arrives.
        featureButton.setEnabled(false);
        // Each call builds a new request queue, and getParams supplies the POST body as form
        // fields.
        Volley.newRequestQueue(getContext()).add(new StringRequest(Request.Method.POST, "http://203.0.113.10/feature_profile.php",
                new InsertResponseListener(this), new FeaturedErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("uid", user.getUid());
            }
        });
    }
}
