/*
 * Binds each user profile in its list to a row of the user_views_adapter layout: a photo, the
 * distance from the signed-in user, the name with an age worked out from the birth date, and a
 * gender icon. Each bind loads the photo from Picasso's cache first, with UserViewsImageCallback
 * as fallback, and measures distance against a profile that loadCurrentUser rebuilds from the
 * "user" preferences opened in the constructor. Every list element must be a UserProfile. Tapping
 * a row opens UserProfil for that profile.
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

public class UserViewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so the caller's edits appear after a
     * notify call.
     */
    public List<Object> items;
    public Activity activity;
    public SharedPreferences prefs;
    public FirebaseAuth auth;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.user_views_adapter, parent, false);
        UserViewHolder viewHolder = new UserViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        UserProfile user = (UserProfile) items.get(position);
        UserViewHolder viewHolder = (UserViewHolder) holder;
        auth=FirebaseAuth.getInstance();

        final String image_url=user.picture;
        final ImageView imageView=viewHolder.photoView;
        // No load request is made for an empty picture URL; the blank picture is shown.
        if(!image_url.equals(""))
        {
            // OFFLINE limits this first try to Picasso's cache; on failure UserViewsImageCallback
            // asks again without that limit. The image is resized to 180x180, with the blank
            // picture shown while loading.
            RequestCreator request = Picasso.get().load(image_url);
            request.resize(180, 180);
            request.placeholder(R.drawable.com_facebook_profile_picture_blank_square);
            request.networkPolicy(NetworkPolicy.OFFLINE);
            request.into(imageView, new UserViewsImageCallback(this, image_url, imageView));
        }
        else
        {
            // A reused row may still have a load pending for its previous user; cancelling stops
            // it from replacing the blank picture later.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }

        try {

            // The unit is miles only when the stored setting is exactly "miles"; a missing or any
            // other value means kilometres.
            String distance_type = prefs.getString("distance_param", "");
            int dist = 0;
            String distance_text = "";
            if (distance_type.equals("miles"))
                dist = (int) loadCurrentUser().distanceMiles(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));
            else
                dist = (int) loadCurrentUser().distanceKm(Double.parseDouble(user.latitude), Double.parseDouble(user.longitude));

            // The int cast truncates, so 0.6 km shows "< 1 km." and 7.9 km shows "7 km."; a bad
            // coordinate string, null preferences or any other exception leaves "unknown".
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


        String dateBirth=user.dateOfBirth;
        int age=0;
        try
        {
            // Expects year-month-day separated by "-"; null or malformed input throws into the
            // empty catch, leaving age 0 so the row shows "name, 0".
            String[] details = dateBirth.split("-");

            int year = Integer.parseInt(details[0]);
            int month = Integer.parseInt(details[1]);
            int dayOfMonth = Integer.parseInt(details[2]);

            Calendar dateOfBirth = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1.
            dateOfBirth.set(year, month - 1, dayOfMonth);

            age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

            // Moved into this year, so a leap year on either side shifts no day.
            dateOfBirth.set(Calendar.YEAR, today.get(Calendar.YEAR));
            // The year difference counts a birthday that has not come yet this year: with the
            // birthday on day 200 and today on day 150, a difference of 25 becomes 24.
            if (today.get(Calendar.DAY_OF_YEAR) < dateOfBirth.get(Calendar.DAY_OF_YEAR))
            {
                age--;
            }

        }catch (Exception ex)
        {

        }

        viewHolder.nameText.setText(user.name +", "+age);
        // Only the exact value "female" selects the female icon; anything else shows the male one.
        if(user.gender.equals("female"))
            viewHolder.genderIcon.setImageResource(R.drawable.female);
        else viewHolder.genderIcon.setImageResource(R.drawable.male);

        // Each bind sets a new listener, so a tap opens whichever profile the row currently shows,
        // sent as the "user" extra.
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
     * Errors while getting the preferences or the Firebase instance are only printed, leaving the
     * field null; a null prefs then makes each distance show "unknown".
     */
    public UserViewsAdapter(Activity activity, List<Object> items)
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
     * Builds the signed-in user's profile from stored preferences, using defaults for absent keys
     * such as "public" mode, "0" coordinates, "English" native language and "8" points, and the
     * current UTC time in "yyyy-MM-dd HH:mm:ss" as last seen; the id comes from Firebase.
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

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder
    {
        public TextView distanceText, nameText;
        public ImageView photoView, genderIcon;
        public View container;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.container=itemView;
            this.distanceText= itemView.findViewById(R.id.distance_text);
            this.nameText= itemView.findViewById(R.id.user_name);
            this.photoView= itemView.findViewById(R.id.user_image);
            this.genderIcon= itemView.findViewById(R.id.gender_img);
        }
    }
}
