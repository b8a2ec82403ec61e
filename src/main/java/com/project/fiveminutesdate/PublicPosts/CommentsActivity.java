/*
 * Displays one public post with its author's picture, name, age, gender icon, place and text,
 * together with a comments list, a comment box with an emoji popup and a banner ad. onCreate fills
 * the header from the Post passed as the "post" intent extra, resolves the place on a background
 * thread, and starts a CommentsFetchTask with the activity as its listener. Every server answer
 * returns through onResult. A submit acknowledgement notifies the post owner's topic and starts a
 * new fetch, while a comments payload is parsed and appended to the list the adapter shares. The
 * click listeners receive the activity and work through its public fields.
 */
package com.project.fiveminutesdate.PublicPosts;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import startup.AppInitializer;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fiveminutes.callbacks.MessageListener;
import app.social.CommentAdapter;
import app.comments.CommentsFetchTask;
import app.comments.CommentsAdsInitListener;
import app.comments.OpenProfileClickListener;
import app.comments.SubmitCommentClickListener;
import app.social.ProfilePictureCallback;
import transitions.ActivityTransition;
import images.ImageLoader;
import text.AgeFormatter;
import emoji.EmojiPopupHelper;

import models.Comment;
import models.Post;

/**
 * Shows one post with its comments. Submit acknowledgements and fetched comment lists both come
 * back as strings through onResult.
 */
public class CommentsActivity extends AppCompatActivity implements MessageListener, MoPubView.BannerAdListener {
    /**
     * All fields are public; the listeners and tasks built in onCreate receive this activity and
     * so can read or change any of them.
     */
    public EmojiconTextView postContent;
    public TextView postAge;
    public TextView postCountry;
    public TextView postName;
    public TextView noCommentsText;
    public ImageView postImage;
    public ImageView genderIcon;
    public ImageView emojiButton;
    public Button submitButton;
    public MoPubView bannerAd;
    public EmojiPopupHelper emojiPopup;
    public EmojiconEditText commentInput;
    public RecyclerView commentsRecycler;
    public List<Comment> comments;
    public CommentAdapter commentsAdapter;
    public Post post;
    public FirebaseAuth auth;
    public ConstraintLayout rootView;
    public SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);


        // The post must arrive as a Serializable extra under "post", because every header value
        // below is read from it.
        if (getIntent().hasExtra("post")) {
            post = (Post) getIntent().getSerializableExtra("post");
        }

        // These are the per-app private "user" preferences; onResult reads the stored username
        // from here for the notification text.
        prefs = getSharedPreferences("user", MODE_PRIVATE);

        postImage = findViewById(R.id.comment_post_image);
        bannerAd = findViewById(R.id.banner_comments);
        postCountry = findViewById(R.id.comment_post_country);
        postName = findViewById(R.id.comment_post_name);
        auth = FirebaseAuth.getInstance();
        noCommentsText = findViewById(R.id.noComments);
        postAge = findViewById(R.id.comment_post_age);
        postContent = findViewById(R.id.comment_post_content);
        genderIcon = findViewById(R.id.comment_post_gender);
        emojiButton = findViewById(R.id.emoji_button);
        commentsRecycler = findViewById(R.id.comments_recycler);
        rootView = findViewById(R.id.root_view);
        submitButton = findViewById(R.id.submit_comment);
        commentInput = findViewById(R.id.msgText);

        AppInitializer.initialize(this);

        // This list is shared with commentsAdapter. onResult appends fetched comments into it rather than
        // replacing it.
        comments = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Reverse layout puts adapter position 0 at the bottom, and stack-from-end anchors the
        // content to the bottom edge, so a short list sits at the bottom of the recycler.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        commentsRecycler.setLayoutManager(linearLayoutManager);

        final String url = post.postImageUrl;
        final ImageView imageView = postImage;

        // Load post avatar
        if (!url.equals("")) {
            // An empty URL skips loading and leaves the layout's own image. OFFLINE limits Picasso
            // to its cache for this request, and the callback is handed the same URL and view.
            RequestCreator updatedRequest = ImageLoader
                    .load(url, R.drawable.com_facebook_profile_picture_blank_square);
            updatedRequest.networkPolicy(NetworkPolicy.OFFLINE);
            updatedRequest.into(imageView, new ProfilePictureCallback(this, url, imageView));
        }

        postName.setText(post.name);
        // The age stays 0 unless the whole parse below succeeds.
        int age = 0;
        StringBuilder ageString = new StringBuilder();
        try {
            String birthdate = post.birthDate;
            // The birthdate is expected as year-month-day separated by '-'. Fewer than three
            // parts, or a non-numeric part, throws and is caught below.
            String[] dateBits = birthdate.split("-");
            int birthYear = Integer.parseInt(dateBits[0]);
            int birthMonth = Integer.parseInt(dateBits[1]);
            int birthDateInMonth = Integer.parseInt(dateBits[2]);

            Calendar birthCal = Calendar.getInstance();
            Calendar curCal = Calendar.getInstance();

            // Calendar months are zero-based
            birthCal.set(birthYear, birthMonth - 1, birthDateInMonth);

            // This is a plain year difference, which is lowered below if this year's birthday has
            // not yet been reached.
            age = curCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);

            // Moved into this year, so a leap year on either side shifts no day.
            birthCal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
            // Example: a year difference of 30, with the birthday's day of year 200 and today's
            // 150, gives 29. On the birthday itself both values are equal, so 30 stands.
            if (curCal.get(Calendar.DAY_OF_YEAR) < birthCal.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }

        } catch (Exception ex) {
            // An unreadable birthdate leaves the age at 0
        }

        // The formatter gets a fresh empty builder, the computed age and the separator, and its
        // output is all that postAge shows.
        String ageText = AgeFormatter.format(ageString, age, ", ");
        postAge.setText(ageText);

        // Only the exact lowercase "female" selects the female icon; any other value shows the
        // male one.
        if (post.gender.equals("female")) {
            genderIcon.setImageResource(R.drawable.female);
        } else {
            genderIcon.setImageResource(R.drawable.male);
        }

        bannerAd.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        bannerAd.loadAd();
        // The empty listener methods at the end of the class receive the banner events.
        bannerAd.setBannerAdListener(this);

        // Get post country from Latitude and Longitude, off the main thread: the geocoder may wait
        // on the network.
        new Thread(() -> {
            try {
                // Coordinates are stored as strings. An unparsable value, a geocoder failure or an
                // empty result list lands in the catch, and the country view keeps its previous
                // text.
                double lat = Double.parseDouble(post.latitude);
                double lng = Double.parseDouble(post.longitude);
                final Geocoder geocoder;
                final List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                addresses = geocoder.getFromLocation(lat, lng, 1);
                // Only the first match is used, shown as the locality and the country name joined
                // by a comma.
                String userCountry = addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
                // Views may be changed only on the main thread, so the text is posted there.
                runOnUiThread(() -> postCountry.setText(userCountry));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();

        postContent.setText(post.content);

        // Both listeners receive the activity and act on its public fields and post.
        postImage.setOnClickListener(new OpenProfileClickListener(this));
        submitButton.setOnClickListener(new SubmitCommentClickListener(this));

        // Initialize Mopub SDK
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_SDK_AD_UNIT_ID").build();
        // The init listener is given this activity and is notified once SDK initialization
        // completes.
        MoPub.initializeSdk(this, sdkConfiguration, new CommentsAdsInitListener(this));

        // The adapter is built over the same list object that onResult appends to.
        commentsAdapter = new CommentAdapter(this, comments);

        // Emoji Handles
        emojiPopup = new EmojiPopupHelper(this, rootView, commentInput, emojiButton);
        emojiPopup.setup();
        emojiPopup.addEditText(commentInput);

        emojiPopup.keyboardIconId = R.drawable.ic_keyboard_edittext;
        emojiPopup.emojiIconId = R.drawable.emoji_1f600;

        // The empty-state text is hidden and the list emptied before the first fetch fills it
        // through onResult.
        noCommentsText.setVisibility(View.GONE);
        comments.clear();

        try {
            // The task gets this activity as its MessageListener, so its answer arrives in
            // onResult. Failures while creating or starting it are only printed.
            CommentsFetchTask commentsFetchTask = new CommentsFetchTask(this);
            commentsFetchTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void finish() {
        super.finish();
        // Any close that goes through finish also applies the "left-to-right" transition.
        ActivityTransition.apply(this, "left-to-right");
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity's own teardown.
        bannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Only the exact answer of a submit, "Commented", takes the submit branch; a comments list is
     * parsed even when its text contains that word.
     */
    @Override
    public void onResult(String result) {
        // A null result is ignored.
        if (result != null) {
            try {
                if (result.equals("Commented")) {

                    // No notification is sent when auth.getUid() matches the post's uid.
                    if (!auth.getUid().equals(post.userId)) {
                        // If no name is stored, the literal "username" is used.
                        String userName = prefs.getString("username", "username");
                        String message = userName + " Commented on your Post!";
                        // The topic is the post author's uid, so the message goes to whatever is
                        // subscribed to that topic.
                        String topicId = post.userId;
                        getApplicationContext();
                        MainPage.sendTopicNotification(message, topicId);
                    }

                    // A new fetch is started, and its list answer comes back through the other
                    // branch of this method.
                    CommentsFetchTask commentsFetchTask = new CommentsFetchTask(this);
                    commentsFetchTask.execute();
                    // The input is cleared and enabled again, together with the submit button.
                    commentInput.setText("");
                    commentInput.setEnabled(true);
                    submitButton.setEnabled(true);
                } else if (result.contains("success")) {
                    try {
                        JSONObject commentsJSON = new JSONObject(result);
                        if (commentsJSON.getInt("success") == 1) {
                            JSONArray commentsArrayJSON = commentsJSON.getJSONArray("comments");

                            // A missing key in any entry throws, is caught by the inner catch and
                            // ends the loop; comments added before that entry stay in the list.
                            for (int i = 0; i < commentsArrayJSON.length(); i++) {
                                JSONObject commentObj = commentsArrayJSON.getJSONObject(i);

                                String uid = commentObj.getString("uid");
                                String username = commentObj.getString("name");
                                String birthdate = commentObj.getString("birthdate");
                                String picture = commentObj.getString("picture");
                                String latitude = commentObj.getString("latitude");
                                String longitude = commentObj.getString("longitude");
                                String description = commentObj.getString("description");
                                String last_seen = commentObj.getString("last_seen");
                                String allowed = commentObj.getString("allowed");
                                String language = commentObj.getString("language");
                                String interested_lang = commentObj.getString("interested_lang");
                                String joined_date = commentObj.getString("join_date");
                                String comment_id = commentObj.getString("comment_id");
                                String post_id = commentObj.getString("post_id");
                                String comment_content = commentObj.getString("comment_content");
                                String timestamp = commentObj.getString("timestamp");

                                Comment comment = new Comment(comment_id,
                                        post_id,
                                        comment_content,
                                        timestamp,
                                        uid,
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
                                        "2");

                                // Only entries whose allowed value is exactly "yes" are kept, in
                                // the order the server sent them; with the reversed layout the
                                // first one lands at the bottom.
                                if (allowed.equals("yes")) {
                                    comments.add(comment);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * These banner callbacks are required by BannerAdListener and do nothing.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

}
