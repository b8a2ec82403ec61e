/*
 * Shows a feed that mixes user posts with native ad slots. The view type is chosen per item by its
 * class: Post items get a post layout, anything else gets an ad template. Binding a post fills in
 * its name, age, country, relative time, content and images, and wires each control to a screen or
 * a task: comments, profile, likers, liking, and a menu whose options depend on the confirmation
 * flag and the viewer's account id. Those options hand this adapter to dialog listeners, which
 * later edit the shared items list and redraw it.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.fiveminutes.callbacks.ChatDatabase;
import app.fiveminutes.callbacks.MessageListener;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.PublicPosts.PostLikes;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.project.fiveminutesdate.UserActivity.UserProfil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import transitions.ActivityTransition;
import startup.AppInitializer;
import org.ocpsoft.prettytime.PrettyTime;
import models.Post;
import models.UserProfile;
import text.AgeFormatter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The items list holds Post objects and ad placeholders side by side; other listeners in this
 * package read and change it in place.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageListener {

	public Activity activity;
	public List<Object> items;
	public ChatDatabase databaseHelper;
	public FirebaseAuth auth;
	
	public PostAdapter(Activity activity, List<Object> items){
		this.activity = activity;
		this.items = items;
		this.databaseHelper = new ChatDatabase(this.activity);
		try {
			// A failure here is only printed, so auth can still be null after the constructor;
			// onBindViewHolder fetches it again before using it.
			this.auth = FirebaseAuth.getInstance();
			AppInitializer.initialize(activity);
		} catch (Exception e){e.printStackTrace();}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		RecyclerView.ViewHolder holder;
		View view;
		// The default label falls through to case 0, so any unknown view type gets the post
		// layout.
		switch (viewType){
			default:
			case 0:
				view = LayoutInflater.from(activity).inflate(R.layout.user_post_adapter, parent, false);
				holder = new PostViewHolder(view);
				break;
			case 1:
				view = LayoutInflater.from(activity).inflate(R.layout.ad_unified_template_med, parent, false);
				holder = new AdViewHolder(view);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders are not reused, because binding only ever makes the verified badge and the
		// confirmation text visible and never hides them again. A reused holder would carry those
		// views over to another post.
		holder.setIsRecyclable(false);

		switch (getItemViewType(position)){
			default:
			case 0:

				final Post post = (Post) items.get(position);

				final PostViewHolder postHolder = ( PostViewHolder) holder;

				// The profile is built from the author fields copied into the post, so opening the
				// profile needs no further lookup.
				final UserProfile user = new UserProfile(post.userId, post.name, post.birthDate, post.postImageUrl,
						post.description, post.gender, post.latitude, post.longitude, post.lastSeen, post.allowed,
						post.nativeLanguage, post.interestedLanguage, post.mode, post.joinDate, post.points);

				auth = FirebaseAuth.getInstance();

				loadImage(post.postImageUrl, postHolder.postImage);
				postHolder.nameText.setText(post.name);

				StringBuilder ageText = new StringBuilder();
				int age = 0;
				String birthDate = post.birthDate;
				try {
					// birthDate is expected as year-month-day. A missing part or a non-number
					// throws, which the empty catch turns into an age of 0.
					String[] p = birthDate.split("-");
					int day = Integer.parseInt(p[2]);
					int month = Integer.parseInt(p[1]);
					int year = Integer.parseInt(p[0]);
					Calendar dob = Calendar.getInstance();
					Calendar today = Calendar.getInstance();
					dob.set(year, month - 1, day);
					// Subtracting the years alone counts a full year early when the birthday is
					// still to come this year, which the check below corrects.
					age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
					// Moved into this year, so a leap year on either side shifts no day.
					dob.set(Calendar.YEAR, today.get(Calendar.YEAR));
					// Example: the birth year is 24 years back and the birthday is in the fifth
					// month, while today is in the third month. Today's day of the year is lower,
					// so the age drops from 24 to 23.
					if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
						age--;
					}
				} catch (Exception e){}

				// The empty StringBuilder and the ", " separator are passed on to AgeFormatter,
				// which builds the text that is shown.
				String ageString = AgeFormatter.format(ageText, age, ", ");
				postHolder.ageText.setText(ageString);

				final String gender = post.gender;

				//set verified image
				if (post.verified.equals("y")){
					postHolder.verifiedImage.setVisibility( View.VISIBLE);
				}

				//confirmation layer
				if (post.confirmed.equals("n")){
					// Only an exact "n" shows this text; any other value leaves the layout's
					// default visibility in place.
					postHolder.confirmationText.setVisibility(View.VISIBLE);
				}

				//set gender icon
				if (gender.equals("female"))
					postHolder.genderImage.setImageResource(R.drawable.female);
				else
					postHolder.genderImage.setImageResource(R.drawable.male);

				//set country
				try{
					// Only the first geocoder match is used. Unparsable coordinates, a geocoder
					// failure or an empty result all end in the catch, which clears the country
					// text.
					Geocoder gcd = new Geocoder(activity, Locale.getDefault());
					List<Address> addresses = null;
					addresses = gcd.getFromLocation(
							Double.parseDouble(post.latitude),
							Double.parseDouble(post.longitude), 1);
					String address = addresses.get(0).getCountryName();
					postHolder.countryText.setText(address);
				}catch (Exception e){postHolder.countryText.setText("");}


				// Despite its name, this button opens the comments screen with a right-to-left
				// transition, while the comment count below opens it with no transition.
				postHolder.profileButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//open comments
						Intent intent = new Intent(activity, CommentsActivity.class);
						intent.putExtra("post", post);
						activity.startActivity(intent);
						ActivityTransition.apply(activity, "right-to-left");
					}
				});

				postHolder.commentsCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//open comments
						Intent intent = new Intent(activity, CommentsActivity.class);
						intent.putExtra("post", post);
						activity.startActivity(intent);
					}
				});

				// Tapping the author's picture opens their profile, using the profile object built
				// above.
				postHolder.postImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//load profile
						Intent intent = new Intent(activity, UserProfil.class);
						intent.putExtra("user", user);
						activity.startActivity(intent);
						ActivityTransition.apply(activity, "left-to-right");
					}
				});

				// Empty content hides the text view completely, so it takes up no space in the
				// card.
				if (post.content.equals(""))
					postHolder.contentText.setVisibility(View.GONE);
				else
					postHolder.contentText.setText(post.content);

				//load posted image
				try {
					// The posted image view is only made visible here, and any failure while
					// setting it up is swallowed, leaving the layout's default visibility.
					if (!post.postedImageUrl.equals("")) {
						loadImage(post.postedImageUrl, postHolder.postedImage);
						postHolder.postedImage.setVisibility(View.VISIBLE);
						postHolder.postedImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(activity, ShowUserImage.class);
								intent.putExtra("pic", post.postedImageUrl);
								intent.putExtra("username", "Post Image");
								activity.startActivity(intent);
								ActivityTransition.apply(activity, "left-to-right");
							}
						});
					}
				} catch (Exception e){}

				//set timeline
				try {
					// Both formats use UTC, so the stored timestamp is read as UTC and "now" is
					// measured on the same clock.
					SimpleDateFormat postedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					postedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.ENGLISH);
					currentFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					// Formatting and then parsing the current time drops the milliseconds, so both
					// times have whole-second precision before PrettyTime compares them.
					Date d = currentFormat.parse(currentFormat.format(new Date()));
					PrettyTime rth = new PrettyTime(d);
					// A timestamp that fails to parse leaves the time text as the layout set it.
					Date dd = postedFormat.parse(post.timestamp);
					String timeago = rth.format(dd);
					postHolder.timeText.setText(timeago);
				} catch (Exception e){}

				// The counts are shown exactly as stored in the post; nothing here increments
				// them.
				postHolder.likesCountText.setText(post.likeCount + " Likes");
				postHolder.commentsCountText.setText(post.commentsCount + " Comments");
				postHolder.likesCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, PostLikes.class);
						intent.putExtra("postId", post.postId);
						activity.startActivity(intent);
						ActivityTransition.apply(activity, "left-to-right");
					}
				});

				postHolder.likeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Authors cannot like their own posts, checked against the signed-in
						// account id.
						if (post.userId.equals(auth.getUid()))
							Toast.makeText(activity, "You can't like your own Post!", Toast.LENGTH_SHORT).show();
						else {
							//check if post have been already liked
							SQLiteDatabase db = databaseHelper.getReadableDatabase();
							Cursor cursor = null;
							// A post with a null or empty id skips the query, leaves the cursor
							// null and returns without liking.
							if (post.postId != null && !post.postId.equals(""))
								cursor = db.rawQuery("SELECT * FROM post_likes WHERE post_id=?",
										new String[]{post.postId});
							if (cursor == null)
								return;

							// A local row in post_likes means this device already liked the post,
							// so the server is not called again.
							if (cursor.getCount()==0) {
								//execute like option
								new LikePostTask(PostAdapter.this, position, post.postId, post.userId).execute();
							} else
								Toast.makeText(activity, "Already Liked!", Toast.LENGTH_SHORT).show();
							cursor.close();

						}

					}
				});

				postHolder.menuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirmed posts offer Delete to the author and two listed account ids,
						// and Report to everyone else. Unconfirmed posts offer options only to the
						// first of those ids.
						if (post.confirmed.equals("y")) {
							// the author and the moderators may delete, everyone else may report
							if (auth.getUid().equals(post.userId) || auth.getUid().equals("opIsb6vUbohUDlAJbVETFSg7RcJ2") || auth.getUid().equals("eoszgTBsbgOEehRyWf0Q5JP2AKi1")) {
								new AlertDialog.Builder(activity)
										.setItems(new String[]{"Delete Post"},
												new DeletePostListener(PostAdapter.this,post.postId, position))
										.show();
							} else {
								new AlertDialog.Builder(activity)
										.setItems(new String[]{"Report Post"},
												new ReportPostListener(PostAdapter.this, post.postId, post.userId))
										.show();
							}
						} else {
							// unconfirmed posts can only be handled by the moderator
							if (auth.getUid().equals("opIsb6vUbohUDlAJbVETFSg7RcJ2")) {
								// The option order, Delete then Confirm, must match the indexes 0
								// and 1 that PostOptionsListener switches on.
								new AlertDialog.Builder(activity)
										.setItems(new String[]{"Delete Post", "Confirm Post"},
												new PostOptionsListener(PostAdapter.this, post.postId, position))
										.show();
							}
						}
					}
				});

				break;

			case 1:
				// Ad rows are not bound here; the holder has only looked up the ad template views.
				break;
		}


	}

	/**
	 * Loads a remote image into the view, trying the local cache first and the network only if
	 * that fails. An empty link shows the blank avatar instead.
	 */
	public final void loadImage(final String link, final ImageView imageView){
		if (!link.equals("")) {
			RequestCreator rq = Picasso.get().load(link);
			rq.resize(280, 280);
			rq.centerCrop();
			// The offline policy makes this first try use only cached copies, and it is resized to
			// 280 by 280 with a center crop.
			rq.networkPolicy(NetworkPolicy.OFFLINE);
			rq.into(imageView, new Callback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(Exception e) {
					// The fallback goes to the network without the resize, and shows the blank
					// avatar if that request also fails.
					RequestCreator rq = Picasso.get().load(link);
					rq.error(R.drawable.com_facebook_profile_picture_blank_square);
					rq.into(imageView, null);
				}
			});
		} else {
			// A pending request is cancelled first, so a load that finishes late cannot overwrite
			// the blank image.
			Picasso.get().cancelRequest(imageView);
			imageView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 (post) and type 1 (ad) are the values onCreateViewHolder and onBindViewHolder
		// switch on.
		if (items.get(position) instanceof Post) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void onResult(String event) {
		// Events that contain "likeAdded" are matched but cause no change here.
		if (event.contains("likeAdded")){

		}
	}

	/**
	 * Holds the views of one post card, all looked up once in the constructor.
	 */
	public class PostViewHolder extends RecyclerView.ViewHolder {
		public ImageView postImage;
		public TextView nameText;
		public TextView ageText;
		public TextView commentsCountText;
		public TextView likesCountText;
		public TextView countryText;
		public TextView confirmationText;
		public EmojiconTextView contentText;
		public TextView timeText;
		public ImageView postedImage;
		public ImageView genderImage;
		public ImageButton menuButton;
		public ImageButton likeButton;
		public ImageButton profileButton;
		public View itemView;
		public ImageView verifiedImage;
		
		/**
		 * profileButton and the other controls are looked up by id; verifiedImage and
		 * confirmationText start with whatever visibility the layout gives them.
		 */
		public PostViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			postImage = itemView.findViewById(R.id.post_image);
			verifiedImage = itemView.findViewById(R.id.verified);
			commentsCountText = itemView.findViewById(R.id.commentsCount);
			likesCountText = itemView.findViewById(R.id.likescount);
			profileButton = itemView.findViewById(R.id.post_profil);
			nameText = itemView.findViewById(R.id.post_name);
			ageText = itemView.findViewById(R.id.post_age);
			countryText = itemView.findViewById(R.id.post_country);
			contentText = itemView.findViewById(R.id.post_content);
			timeText = itemView.findViewById(R.id.timeline);
			confirmationText = itemView.findViewById(R.id.confirmation);
			postedImage = itemView.findViewById(R.id.posted_image);
			genderImage = itemView.findViewById(R.id.post_gender);
			menuButton = itemView.findViewById(R.id.buttonsheet);
			likeButton = itemView.findViewById(R.id.post_like);
		}
	}

	public class AdViewHolder extends RecyclerView.ViewHolder {

		public AdViewHolder(View itemView) {
			super(itemView);
			CardView adHolder = itemView.findViewById(R.id.native_ad_holder);
			TemplateView ad = itemView.findViewById(R.id.my_template);
		}
	}

}
