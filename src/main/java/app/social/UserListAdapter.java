/*
 * Lists user profiles in a RecyclerView, mixed with native ad rows in one list of plain objects.
 * getItemViewType sends UserProfile items to the user layout and anything else to the ad template,
 * and only user rows are bound. bindUserView fills the picture, name with age, a last-seen label,
 * a tap that opens the profile and a distance from the signed-in user. buildCurrentUser rebuilds
 * that user's profile from the "user" preferences on every bind, and currentUtcTime supplies the
 * "now" string the last-seen code parses.
 */
package app.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import transitions.ActivityTransition;
import app.auth.listeners.DateFormatUtil;
import startup.AppInitializer;
import org.ocpsoft.prettytime.PrettyTime;
import models.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public SharedPreferences prefs;
    public FirebaseAuth auth;

    /**
     * Holds UserProfile entries and ad entries in display order; the caller's list itself is kept,
     * not a copy.
     */
    public List<Object> items;

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View v) {
            super(v);
            CardView cardView = v.findViewById(R.id.native_ad_holder);
            TemplateView template = v.findViewById(R.id.my_template);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView profileImage;
        public TextView nameText, onlineLabel,distanceText;

        public UserViewHolder(View v) {
            super(v);
            rootView = v;
            onlineLabel = rootView.findViewById(R.id.online_adapter);
            distanceText = rootView.findViewById(R.id.distance_text);
            nameText = rootView.findViewById(R.id.user_name);
            profileImage = rootView.findViewById(R.id.user_image);
        }
    }

    public UserListAdapter(Activity activity, List<Object> userList) {

        this.activity = activity;
        this.items = userList;

        try {
            // If any of these calls throws, the later fields stay null, and each user row then
            // fails at its distance step and stays partly filled.
            prefs = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
            auth = FirebaseAuth.getInstance();
            AppInitializer.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a user row; every other object, such as an ad entry, is type 1.
        if (items.get(position) instanceof UserProfile)
            return 0;
        else
            return 1;
    }

    /**
     * Picture, age and last-seen each have their own catch, so a failure in one still leaves the
     * others bound. The distance code has no catch, so a bad coordinate throws out of this method
     * and leaves the distance empty.
     */
    public final void bindUserView(final UserProfile user, final UserViewHolder viewHolder) {

        String url = user.picture;
        ImageView imageView = viewHolder.profileImage;

        // An empty url requests nothing: the row drops any pending load and shows the blank picture.
        try {
            // OFFLINE reads from Picasso's cache only; ProfilePictureCallback reloads without it
            // when that misses.
            if (!url.equals("")) {
                RequestCreator creator = Picasso.get().load(url);
                creator.resize(150, 150);
                creator.centerCrop();
                creator.placeholder(R.drawable.com_facebook_profile_picture_blank_square);
                creator.networkPolicy(NetworkPolicy.OFFLINE);
                creator.into(imageView, new ProfilePictureCallback(this, url, imageView));
            } else {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }
        } catch (Exception e) {
        }

        int age = 0;
        String dob = user.dateOfBirth;

        try {

            // dateOfBirth must be numeric year-month-day; a missing or non-numeric part throws
            // before age is set, so the name shows age 0.
            String[] split = dob.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);

            Calendar cal = Calendar.getInstance();
            Calendar DOB = Calendar.getInstance();

            // Calendar months are zero-based
            DOB.set(year, month - 1, day);

            // Year difference first, then one less if this year's birthday is still ahead: born on
            // day 200 with today on day 150, the difference drops by one.
            age = cal.get(Calendar.YEAR) - DOB.get(Calendar.YEAR);
            // Moved into this year, so a leap year on either side shifts no day.
            DOB.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            if (cal.get(Calendar.DAY_OF_YEAR) < DOB.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }

        } catch (Exception e) {
        }

        String username = user.name + ", " + age;
        viewHolder.nameText.setText(username);

        // Cleared first, so a row shows no earlier user's last-seen text.
        viewHolder.onlineLabel.setText("");
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Now in UTC, cut to whole seconds, is the reference PrettyTime measures from.
            Date currentTime = sdf.parse(currentUtcTime());

            PrettyTime timeHelper = new PrettyTime(currentTime);
            timeHelper.setLocale(new Locale("EN"));
            // lastSeen must be UTC "yyyy-MM-dd HH:mm:ss". Otherwise this throws and the label
            // stays empty.
            Date lastSeen = sdf.parse(user.lastSeen);
            String timeAgo = timeHelper.format(lastSeen);

            String lastSeenTime = user.lastSeen;
            try {

                // Reformats lastSeen in the device's time zone; if that fails, the exception
                // message takes its place.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date = format.parse(lastSeenTime);
                format.setTimeZone(TimeZone.getDefault());

                lastSeenTime = format.format(date);

            } catch (Exception e) {
                e.printStackTrace();
                lastSeenTime = e.getMessage();
            }

            // The label shows only when the local-time string differs from the current UTC string
            // and the phrase contains none of the listed fragments; phrases with "moments" or
            // "from" leave it blank.
            if (!lastSeenTime.equals(currentUtcTime()) && !timeAgo.trim().contains("from") && !timeAgo.trim().contains("1minute") && !timeAgo.trim().contains("moments") && !timeAgo.trim().contains("2minutes"))
                viewHolder.onlineLabel.setText(timeAgo);
        } catch (Exception e) {
        }

        // Opens UserProfil with this row's profile as the "user" extra.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UserProfil.class);
                i.putExtra("user", user);
                activity.startActivity(i);
                ActivityTransition.apply(activity, "left-to-right");
            }
        });

        String distance;
        viewHolder.distanceText.setText("");

        // A stored distance_param of "miles" selects miles; any other value, or none, uses
        // kilometres.
        if (prefs.getString("distance_param", "").equals("miles")){

            // The signed-in user's coordinates come from preferences, defaulting to "0"; the
            // result is truncated, so 0.8 gives "< 1 mi." and 12.7 gives "12 mi.".
            int dis = (int) buildCurrentUser().distanceMiles(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));
            if (dis < 1) {
                distance = "< 1 mi.";
            } else {
                distance = dis + " mi.";
            }

        } else {

            int dis = (int) buildCurrentUser().distanceKm(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));
            if (dis < 1) {
                distance = "< 1 km.";
            } else {
                distance = dis + " km.";
            }

        }

        viewHolder.distanceText.setText(distance);
    }

    /**
     * Rebuilds the signed-in user's profile from the "user" preferences and the Firebase uid, with
     * defaults for missing keys such as "0" coordinates and the current UTC time as last seen.
     */
    public final UserProfile buildCurrentUser() {

        String username = prefs.getString("username", "");
        String gender = prefs.getString("gender", "");
        String dob = prefs.getString("date_of_birth", "");
        String profile_mode = prefs.getString("profil_mode", "public");
        String pic = prefs.getString("profil_picture", "");
        String last_seen = prefs.getString("last_seen", currentUtcTime());
        String latitude = prefs.getString("latitude", "0");
        String longitude = prefs.getString("longitude", "0");
        String allowed = prefs.getString("allowed", "yes");
        String description = prefs.getString("description", "");
        String native_language = prefs.getString("native_language", "English");
        String interested_language = prefs.getString("interested_language", "");
        String joined = prefs.getString("join_date", "");
        String points = prefs.getString("points", "8");

        UserProfile profile = new UserProfile(auth.getUid(), username, dob, pic, description, gender, latitude, longitude, last_seen, allowed, native_language, interested_language, profile_mode, joined, points);
        return profile;
    }

    /**
     * Returns the "now" string via DateFormatUtil with the UTC zone and the yyyy-MM-dd HH:mm:ss
     * pattern that bindUserView parses, so the two patterns must match.
     */
    public final String currentUtcTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String lastSeen = DateFormatUtil.formatTimeInZone("UTC", sdf);
        return lastSeen;
    }

    @Override
    public long getItemId(int position) {
        // Uses RecyclerView's default, which gives no stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Type 0 inflates the user row; any other type gets the ad template and an AdViewHolder.
        switch (viewType) {

            case 0:
                View v = LayoutInflater.from(activity).inflate(R.layout.user_list_adapters, viewGroup, false);
                viewHolder = new UserViewHolder(v);
                break;

            default:
                View v2 = LayoutInflater.from(activity).inflate(R.layout.ad_unified_template, viewGroup, false);
                viewHolder = new AdViewHolder(v2);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (getItemViewType(position)) {

            case 0:
                // Any exception from bindUserView is swallowed here, so a row can stay partly
                // bound, for example without its distance.
                try {
                    UserProfile i = (UserProfile) items.get(position);
                    UserViewHolder h = (UserViewHolder) viewHolder;
                    bindUserView(i, h);
                } catch (Exception e) {
                }

                break;

            // Ad rows get no binding from this adapter.
            default:

                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
