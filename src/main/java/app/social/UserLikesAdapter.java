/*
 * Fills a RecyclerView with one row per user profile, showing the name with a computed age, a
 * gender icon, a photo and the distance from the signed-in user. onBindViewHolder does the per-row
 * work: it derives the age from the birth date, loads the photo cache-first with
 * UserLikesImageCallback as fallback, and measures distance against a profile that loadCurrentUser
 * rebuilds from the "user" preferences. Every list element must be a UserProfile, or the cast in
 * the bind throws. Tapping a row opens UserProfil for that profile.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import models.UserProfile;

public class UserLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, so edits the caller makes show after a notify
     * call.
     */
    public List<Object> items;
    public Activity activity;
    public SharedPreferences prefs;
    public FirebaseAuth auth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.user_likes_adapter, parent, false);
        UserLikesViewHolder viewHolder = new UserLikesViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final UserProfile user = (UserProfile) items.get(position);
        UserLikesViewHolder viewHolder = (UserLikesViewHolder) holder;
        auth= FirebaseAuth.getInstance();

        String dateBirth=user.dateOfBirth;
        int age=0;
        try
        {
            // The birth date is expected as year-month-day split on "-"; null or malformed input
            // throws into the empty catch below, age stays 0, and the row reads "name, 0".
            String[] details = dateBirth.split("-");

            int year = Integer.parseInt(details[0]);
            int month = Integer.parseInt(details[1]);
            int dayOfMonth = Integer.parseInt(details[2]);

            Calendar dateOfBirth = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // Calendar months start at 0, so a stored month 6 becomes index 5; the default lenient
            // Calendar rolls out-of-range parts over instead of throwing.
            dateOfBirth.set(year, month - 1, dayOfMonth);

            age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

            // Moved into this year, so a leap year on either side shifts no day.
            dateOfBirth.set(Calendar.YEAR, today.get(Calendar.YEAR));
            // Before this year's birthday, the plain year difference is one too high: with the
            // birthday on day 167 and today on day 61, a difference of 34 drops to 33.
            if (today.get(Calendar.DAY_OF_YEAR) < dateOfBirth.get(Calendar.DAY_OF_YEAR))
            {
                age--;
            }

        }catch (Exception ex)
        {

        }

        viewHolder.nameText.setText(user.name +", "+age);
        // Any gender value other than exactly "female" gets the male icon.
        if(user.gender.equals("female"))
            viewHolder.genderIcon.setImageResource(R.drawable.female);
        else viewHolder.genderIcon.setImageResource(R.drawable.male);

        //set user photo url
        final String image_url=user.picture;
        final ImageView imageView=viewHolder.photoView;
        // An empty picture URL skips the request and shows the blank picture.
        if(!image_url.equals(""))
        {
            // The first request reads only Picasso's cache (OFFLINE), resized to 180x180 with the
            // blank picture as placeholder; if it fails, UserLikesImageCallback reloads the URL
            // without that restriction.
            RequestCreator request = Picasso.get().load(image_url);
            request.resize(180, 180);
            request.placeholder(R.drawable.com_facebook_profile_picture_blank_square);
            request.networkPolicy(NetworkPolicy.OFFLINE);
            request.into(imageView, new UserLikesImageCallback(this, image_url, imageView));
        }
        else
        {
            // Cancelling matters for a recycled row: a load still pending for its previous user
            // would otherwise finish later and replace the blank picture.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }


        try {

            // Only the exact value "miles" selects miles; a missing or other setting means
            // kilometres.
            String distance_type = prefs.getString("distance_param", "");
            int dist = 0;
            String distance_text = "";
            if (distance_type.equals("miles"))
                dist = (int) loadCurrentUser().distanceMiles(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));
            else
                dist = (int) loadCurrentUser().distanceKm(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));

            // The int cast truncates, so 0.8 shows "< 1 mi." and 12.9 shows "12 mi."; unparseable
            // coordinates, null preferences or any other exception show "unknown" instead.
            if (distance_type.equals("miles")) {
                if (dist < 1)
                    distance_text = "< 1 mi.";
                else
                    distance_text = dist + " mi.";
            } else {
                if (dist < 1)
                    distance_text = "< 1 km.";
                else
                    distance_text = dist + " km.";
            }

            viewHolder.distanceText.setText(distance_text);
        } catch (Exception ex) {
            viewHolder.distanceText.setText("unknown");
        }


        // Each bind replaces the listener, so a tap opens the profile the row currently shows,
        // passed as the "user" extra.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(activity, UserProfil.class);
                intent.putExtra("user", user);
                activity.startActivity(intent);

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A failure while getting the preferences or the Firebase instance is only printed, leaving
     * that field null; onBindViewHolder fetches the Firebase instance again anyway.
     */
    public UserLikesAdapter(Activity activity, List<Object> items)
    {
        this.activity=activity;
        this.items=items;

        try
        {
            prefs = activity.getSharedPreferences(
                    "user", Context.MODE_PRIVATE);
            auth=FirebaseAuth.getInstance();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the signed-in user's profile from the "user" preferences, using defaults for absent
     * keys such as "public" mode, "0" coordinates, "English" native language and "8" points, and
     * the current UTC time as "yyyy-MM-dd HH:mm:ss" for last seen; the id comes from Firebase.
     */
    public final UserProfile loadCurrentUser()
    {
        String username=prefs.getString("username", "");
        String date_of_birth=prefs.getString("date_of_birth", "");
        String profil_mode=prefs.getString("profil_mode", "public");
        String profil_picture=prefs.getString("profil_picture", "");
        String gender=prefs.getString("gender", "");

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String format = simpleDateFormat.format(new Date());
        String last_seen=prefs.getString("last_seen", format);
        String longi=prefs.getString("longitude", "0");
        String lati=prefs.getString("latitude", "0");
        String allowed=prefs.getString("allowed", "yes");
        String description=prefs.getString("description", "");
        String native_language=prefs.getString("native_language", "English");
        String interested_language=prefs.getString("interested_language", "");
        String join_date=prefs.getString("join_date", "");
        String points=prefs.getString("points", "8");

        UserProfile user=new UserProfile(auth.getUid(), username, date_of_birth, profil_picture, description, gender, lati, longi,
                last_seen, allowed, native_language, interested_language, profil_mode, join_date, points);

        return user;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Every row uses the same layout, so a single view type is reported.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Looks up the row's child views once when it is inflated, so each bind reuses them instead of
     * searching again.
     */
    public class UserLikesViewHolder extends RecyclerView.ViewHolder
    {
        public TextView distanceText, nameText;
        public ImageView photoView, genderIcon;
        public View container;


        public UserLikesViewHolder(View itemView) {
            super(itemView);
            this.container=itemView;
            this.distanceText= itemView.findViewById(R.id.distance_text);
            this.nameText= itemView.findViewById(R.id.user_name);
            this.photoView= itemView.findViewById(R.id.user_image);
            this.genderIcon= itemView.findViewById(R.id.gender_img);
        }
    }
}
