/*
 * Shows a horizontal list of user avatars, one item per user profile. Each bound row loads the
 * profile picture into a round image view, using only Picasso's offline policy and an
 * ImageLoadCallback, and sets a FeaturedClickListener that gets this adapter, the user and the row
 * position. The adapter also receives events through MessageListener: a "cancel_feature" event
 * shows a toast and redraws the whole list.
 */
package app.social;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.fiveminutes.callbacks.MessageListener;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import images.ImageLoader;
import models.UserProfile;

import java.util.List;

public class FeaturedUserAdapter extends RecyclerView.Adapter implements MessageListener {

	public Activity activity;
	public List<UserProfile> users;
	public FirebaseAuth auth;
	
	/**
	 * The list is kept by reference, so the caller's changes to it are seen on the next redraw.
	 */
	public FeaturedUserAdapter(Activity activity, List<UserProfile> users){
		this.activity = activity;
		this.users = users;
		auth = FirebaseAuth.getInstance();

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		View view;
		view = LayoutInflater.from(activity).inflate(R.layout.featured_user_adapter, parent, false);
		holder = new FeaturedUserViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		FeaturedUserAdapter.FeaturedUserViewHolder userViewHolder = (FeaturedUserAdapter.FeaturedUserViewHolder) holder;

		// The position indexes straight into users; it must stay inside the list size reported by
		// getItemCount.
		final UserProfile user = users.get(position);
		
		//set avatar
		String imageLink = user.picture;

		CircleImageView locationImage = userViewHolder.avatarImage;


		// An empty link loads nothing, so the view keeps whatever image its layout or earlier
		// binding gave it.
		if (!imageLink.equals("")){
			RequestCreator rq = ImageLoader.load(imageLink, R.drawable.com_facebook_profile_picture_blank_square);
			// The offline policy limits this first request to images that are already cached; what
			// happens on a miss is left to ImageLoadCallback.
			rq.networkPolicy(NetworkPolicy.OFFLINE);
			rq.into(locationImage, new ImageLoadCallback(this, imageLink, locationImage));
		}


		// The listener gets this adapter, so it can report events back through onResult.
		userViewHolder.itemView.setOnClickListener(new FeaturedClickListener(this, user, position));



	}



	@Override
	public int getItemCount() {
		return users.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public void onResult(String event) {
		// Other event strings are ignored. The list itself is not changed here; the redraw only
		// rebinds the items users already holds.
		if (event.equals("cancel_feature")){
			Toast.makeText(activity, "You're no longer featured", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
		}
	}

	public class FeaturedUserViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView avatarImage;
		public View itemView;

		
		public FeaturedUserViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			// The avatar is looked up once, when the holder is created, and then reused on every
			// bind.
			avatarImage = this.itemView.findViewById(R.id.featured_user_image);
		}
	}

}
