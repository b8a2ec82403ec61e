/*
 * Lists profile verification requests for review, each row showing the verification photo, the
 * profile picture, age, gender and a country looked up from the request's coordinates. The accept
 * and reject controls hand the adapter, request and row position to ApproveClickListener and
 * BanClickListener. Their confirm steps remove the row and start a UserActionTask with this
 * adapter as its listener. Replies from those tasks arrive in onResult.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.fiveminutes.callbacks.MessageListener;
import com.squareup.picasso.Callback;
import models.VerificationRequest;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Locale;

public class VerifyUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageListener {

    public Activity activity;
    /**
     * The caller's list itself; the confirm listeners shorten it in place when a request is
     * handled.
     */
    public List<VerificationRequest> users;

    public class VerifyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView verifyImage,rejectButton,profilePic;
        public ImageButton acceptButton;
        public TextView ageText, genderText, countryText;


        public VerifyViewHolder(View v) {
            super(v);
            rootView = v;
            verifyImage = rootView.findViewById(R.id.verify_img);
            acceptButton = rootView.findViewById(R.id.accept);
            rejectButton = rootView.findViewById(R.id.reject);
            profilePic = rootView.findViewById(R.id.profile_pic);
            ageText = rootView.findViewById(R.id.age_verf);
            countryText = rootView.findViewById(R.id.country_verf);
            genderText = rootView.findViewById(R.id.gender_verf);
        }
    }

    public VerifyUserAdapter(Activity activity, List<VerificationRequest> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder inflated for one row is never handed to
        // another.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.verify_user_profile, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new VerifyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(false);
        final VerificationRequest profile = users.get(position);
        VerifyViewHolder h = (VerifyViewHolder) viewHolder;

        loadPicture(profile.verifyImage, h.verifyImage);
        loadPicture(profile.profilePic, h.profilePic);

        // The trailing ", " joins age, gender and country into one line.
        h.ageText.setText(profile.age + ", ");
        h.genderText.setText(profile.gender + ", ");

        try{

            Geocoder geocoder;
            List<Address> addresses;
            // Reverse-geocodes the coordinates, asking for one result; a bad number, a lookup
            // error or an empty result all end in "UNKNOWN".
            geocoder = new Geocoder(activity, Locale.getDefault());

            addresses = geocoder.getFromLocation(Double.parseDouble(profile.latitude), Double.parseDouble(profile.longitude), 1);
            String country = addresses.get(0).getCountryName();
            h.countryText.setText(country);

        } catch(Exception e){
            h.countryText.setText("UNKNOWN");
        }

        // Both image taps open ShowUserImage with the chosen picture url as "pic" and a fixed
        // "Image" title.
        h.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ShowUserImage.class);
                i.putExtra("pic", profile.profilePic);
                i.putExtra("username", "Image");
                activity.startActivity(i);
            }
        });

        h.verifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ShowUserImage.class);
                i.putExtra("pic", profile.verifyImage);
                i.putExtra("username", "Image");
                activity.startActivity(i);
            }
        });

        // Position is fixed at bind time; the confirm listeners remove exactly this index.
        h.acceptButton.setOnClickListener(new ApproveClickListener(this, profile, position));

        h.rejectButton.setOnClickListener(new BanClickListener(this, profile, position));

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * An empty url shows the blank picture, and a null url throws. On a failed load it reloads
     * the url, passing the blank profile drawable.
     */
    public final void loadPicture(final String url, final ImageView imageView) {

        // The first try reads Picasso's cache only, resized to 280 by 280 and centre-cropped.
        if (!url.equals("")) {
            RequestCreator creator = Picasso.get().load(url);
            creator.resize(280, 280);
            creator.centerCrop();
            creator.networkPolicy(NetworkPolicy.OFFLINE);
            creator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // Unlike the first request, this one carries no OFFLINE policy and no resize,
                    // so Picasso may fetch the picture again.
                    RequestCreator creator = Picasso.get().load(url);
                    creator.error(R.drawable.com_facebook_profile_picture_blank_square);
                    creator.into(imageView, null);
                }
            });
        } else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }

    }

    @Override
    public void onResult(String s) {

        // Only a reply containing "user_banned" gives feedback; any other reply is ignored here.
        if (s.contains("user_banned")){
            Toast.makeText(activity, "User Banned!", Toast.LENGTH_SHORT).show();
        }
    }
}
