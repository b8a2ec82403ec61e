/*
 * Shows another user's profile, passed in the intent extra "user", and fills in name with age,
 * last-seen and join times, distance, languages and the like and visit controls in onCreate. The
 * current user is rebuilt from the "user" SharedPreferences on each getCurrentUser call, and those
 * settings drive distance units, stealth mode, the ban check and the eligibility filters.
 * Background tasks each receive the activity, and text results come back through onResult, which
 * updates the heart, star and ban state and records likes and visits in the local ChatDatabase so
 * later opens skip them. The static helpers work on the activity's public fields: setupPictures
 * adds the extra photo URLs to the pager, and applyRestrictions sets eligible from the filter
 * strings.
 */
package com.project.fiveminutesdate.UserActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.appcompat.app.AppCompatActivity;

import app.fiveminutes.callbacks.ChatDatabase;
import app.fiveminutes.callbacks.MessageListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import images.ImageLoader;

import com.squareup.picasso.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import models.UserProfile;

import org.ocpsoft.prettytime.PrettyTime;

import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.WindowUtil;

import app.profile2.ImagePagerAdapter;
import app.profile2.LocationNameTask;
import app.profile2.AddUserVisitTask;
import app.profile2.ReportUserClickListener;
import app.profile2.MessageUserClickListener;
import app.profile2.SetLikeClickListener;
import app.profile2.RestrictionsLoader;

/**
 * Screen showing another user's profile. It also receives the text results of its background tasks
 * through onResult, which updates the like, visit, star and ban state.
 */
public class UserProfil extends AppCompatActivity implements MessageListener {
    public TextView usernameText,cityText,nativeText,continentRestrictionText,countriesRestrictionText,
             genderRestrictionText,ageRestrictionText,interestedText,imagesText,joinDateText,
             lastSeenText,locationText,chatText,reportText,likeText;
    public ImageButton chatButton, loveButton, reportButton,banButton;
    public ViewPager photoPager;
    public EmojiconTextView descriptionText;
    /**
     * Profile being shown. onCreate reads it at once without a null check, so the intent must
     * carry a UserProfile under "user".
     */
    public UserProfile otherUser;
    public ChatDatabase dbHelper;
    public ImageView starView;
    /**
     * The current user's own settings, read by getCurrentUser, the distance unit, stealth mode and
     * the continent and country checks in applyRestrictions.
     */
    public SharedPreferences prefs;
    public FirebaseAuth firebaseAuth;
    /**
     * Live list that photoAdapter pages over. The main picture is added in a posted runnable and
     * setupPictures appends up to two more, so the pager only reflects a change once an adapter is
     * set again.
     */
    public ArrayList<String> photoUrls;
    public ImagePagerAdapter photoAdapter;
    /**
     * popupDialog first gets layout_withoutad and is later given custompopup by showMatchPopup.
     * loadingDialog is shown while the restrictions load and cannot be dismissed by the user.
     */
    public Dialog popupDialog,loadingDialog;
    /**
     * Filter and picture strings start empty and are compared by applyRestrictions and
     * setupPictures. An empty continent filter makes the user ineligible, and an empty gender
     * filter only matches an empty stored gender.
     */
    public String genderFilter = "",continentFilter = "",countriesFilter = "",ageFilter = "",featuredFlag = "",firstPicture = "",secondPicture = "";
    /**
     * Starts true. In this class only applyRestrictions changes it.
     */
    public boolean eligible = true;

    public UserProfil()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_profil);
        if (getIntent().hasExtra("user"))
        {
            otherUser = (UserProfile) getIntent().getSerializableExtra("user");
        }
        dbHelper = new ChatDatabase(this);
        starView = findViewById(R.id.star);
        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        firebaseAuth = FirebaseAuth.getInstance();
        usernameText = findViewById(R.id.username);
        joinDateText = findViewById(R.id.join_date);
        imagesText = findViewById(R.id.imgs_text);
        lastSeenText = findViewById(R.id.last_seen);
        locationText = findViewById(R.id.location);
        chatButton = findViewById(R.id.btn_popup_chat);
        photoPager = findViewById(R.id.circleUserImage);
        reportButton = findViewById(R.id.user_profile_report);
        chatText = findViewById(R.id.chat_text);
        reportText = findViewById(R.id.report_text);
        likeText = findViewById(R.id.like_text);
        cityText = findViewById(R.id.city);
        descriptionText = findViewById(R.id.description);
        loveButton = findViewById(R.id.btn_love);
        banButton = findViewById(R.id.ban_user);
        photoUrls = new ArrayList<>();
        nativeText = findViewById(R.id.textnative);
        interestedText = findViewById(R.id.textinterssted);
        ageRestrictionText = findViewById(R.id.age_restr_text);
        continentRestrictionText = findViewById(R.id.continent_restr_text);
        countriesRestrictionText = findViewById(R.id.countries_restr_text);
        genderRestrictionText = findViewById(R.id.gender_restr_text);
        // getAge returns 0 for an unparsable birth date, so such a profile shows "name, 0".
        usernameText.setText(otherUser.name + ", " + this.getAge(otherUser.dateOfBirth));
        try
        {
            // Both the current time and lastSeen are read as UTC "yyyy-MM-dd HH:mm:ss". PrettyTime
            // anchored at now then gives relative text such as "3 hours ago". If either parse
            // fails, the outer catch leaves lastSeenText unchanged.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            final Date currentDate = dateFormat.parse(this.getCurrentDate());
            final PrettyTime helper = new PrettyTime(currentDate);
            helper.setLocale(new Locale("EN"));
            final String relativeTime = helper.format(dateFormat.parse(otherUser.lastSeen));
            final String lastSeen = otherUser.lastSeen;
            String localLastSeen = "";
            try
            {
                // Convert the UTC last-seen time to the local time zone
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                final Date parse = simpleDateFormat.parse(lastSeen);
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                localLastSeen = simpleDateFormat.format(parse);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                // On failure the error message takes the place of the date, so the equality test
                // below cannot match and only the relative text decides.
                localLastSeen = e2.getMessage();
            }
            // "moments" means a very recent time and "from" means a last-seen time after now (as
            // in "2 minutes from now"). Either case, like an exact match with the current date
            // string, shows Online.
            if (localLastSeen.equals(this.getCurrentDate()) || relativeTime.trim().contains("from") || relativeTime.trim().contains("moments")) {
                lastSeenText.setText("Online");
            }
            else {
                lastSeenText.setText(relativeTime);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Today is cut to midnight by formatting and reparsing "yyyy-MM-dd", so a join date of
            // the same day yields "moments" and the joined_today text. Otherwise the joined string
            // is followed by the relative text, such as "2 weeks ago".
            final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            final Date parse2 = dateFormat2.parse(dateFormat2.format(new Date()));
            final PrettyTime helper2 = new PrettyTime(parse2);
            helper2.setLocale(new Locale("EN"));
            final String relativeTime2 = helper2.format(dateFormat2.parse(otherUser.joinDate));
            if (relativeTime2.contains("moments")) {
                joinDateText.setText(this.getString(R.string.joined_today));
            }
            else {
                joinDateText.setText(this.getString(R.string.joined) + " " + relativeTime2);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        descriptionText.setText(otherUser.description);
        nativeText.setText(otherUser.nativeLanguage);
        interestedText.setText(otherUser.interestedLanguage);
        try
        {
            // Any unit setting other than "miles" means kilometres. The cast to int truncates, so
            // 0.8 gives 0 and shows "< 1 km.", while 12.9 shows "12 km.". A latitude or longitude
            // that is not a number falls to the unknown_location text.
            final String distanceUnit = prefs.getString("distance_param", "");
            int distance;
            if (distanceUnit.equals("miles")) {
                distance = (int)this.getCurrentUser().distanceMiles(Double.parseDouble(otherUser.latitude), Double.parseDouble(otherUser.longitude));
            }
            else {
                distance = (int)this.getCurrentUser().distanceKm(Double.parseDouble(otherUser.latitude), Double.parseDouble(otherUser.longitude));
            }
            String text = "";
            if (distanceUnit.equals("miles"))
            {
                if (distance < 1) {
                    text = "< 1 mi.";
                }
                else {
                    text = distance + " mi.";
                }
            }
            else if (distance < 1) {
                text = "< 1 km.";
            }
            else {
                text = distance + " km.";
            }
            locationText.setText(text);
        }
        catch (Exception ex2)
        {
            locationText.setText(this.getString(R.string.unknown_location));
        }
        // Each task and listener below gets this activity and works on its public fields.
        new LocationNameTask(this).execute();
        popupDialog = new Dialog(this);
        loadingDialog = new Dialog(this);
        reportButton.setOnClickListener(new ReportUserClickListener(this));
        try
        {
            chatButton.setOnClickListener(new MessageUserClickListener(this));
        }
        catch (Exception ex3)
        {
            ex3.printStackTrace();
        }
        // The like state is set up only when viewing someone else while the current user's allowed
        // setting is "yes". getUid is expected to be non-null here, that is, a user is signed in.
        if (!firebaseAuth.getUid().equals(otherUser.uid) && getCurrentUser().allowed.equals("yes"))
        {
            final ChatDatabase dbHelper = this.dbHelper;
            final String userId = otherUser.uid;
            final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = null;
            if (userId != null) {
                if (!userId.equals("")) {
                    // A row in likes for this uid means this user was already liked (onResult
                    // inserts it). The heart is then shown filled and disabled; with no row it
                    // gets the click listener.
                    query = readableDatabase.rawQuery("SELECT * FROM likes WHERE uid=?", new String[] { userId });
                }
            }
            final Cursor cursor2 = query;
            if (cursor2 != null) {
                if (cursor2.getCount() == 0) {
                    loveButton.setOnClickListener(new SetLikeClickListener(this));
                }
                else
                {
                    loveButton.setImageResource(R.drawable.love);
                    loveButton.setEnabled(false);
                }
                cursor2.close();
            }
        }
        // The loading dialog is shown before RestrictionsLoader starts.
        loadingDialog.setContentView(R.layout.loading_profile);
        loadingDialog.setCancelable(false);
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, loadingDialog.getWindow());
        loadingDialog.show();
        new RestrictionsLoader(this).execute();
        ChatDatabase dbHelper3;
        String user3;
        // A visit is reported only for another user's profile, with stealth_mode "no" (the
        // default) and allowed "yes". It is sent once: onResult inserts a visits row for the uid,
        // and the task only runs while no row exists.
        if (!firebaseAuth.getUid().equals(otherUser.uid))
        {
            if (prefs.getString("stealth_mode", "no").equals("no") && getCurrentUser().allowed.equals("yes"))
            {
                dbHelper3 = dbHelper;
                user3 = otherUser.uid;
                final SQLiteDatabase readableDatabase2 = dbHelper3.getReadableDatabase();
                Cursor query2 = null;
                if (user3 != null) {
                    if (!user3.equals("")) {
                        query2 = readableDatabase2.rawQuery("SELECT * FROM visits WHERE uid=?", new String[] { user3 });
                    }
                }
                Cursor cursor3;
                if ((cursor3 = query2) != null) {
                    if (cursor3.getCount() == 0) {
                        new AddUserVisitTask(this).execute();
                    }
                    cursor3.close();
                }
            }
        }
        // The user's own profile hides chat, like and report along with their captions.
        if (firebaseAuth.getUid().equals(otherUser.uid))
        {
            chatButton.setVisibility(View.GONE);
            loveButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            likeText.setVisibility(View.GONE);
            chatText.setVisibility(View.GONE);
        }
        // Only these accounts get the ban button
        if (firebaseAuth.getUid().equals("opIsb6vUbohUDlAJbVETFSg7RcJ2") || firebaseAuth.getUid().equals("eoszgTBsbgOEehRyWf0Q5JP2AKi1"))
        {
            banButton.setVisibility(View.VISIBLE);
            // The ban runs only after the confirmation dialog's Yes button. Cancel just closes the
            // dialog.
            banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(UserProfil.this);
                    builder.setTitle(UserProfil.this.otherUser.name);
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure to ban this user?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            // This activity is the listener, so a "user_banned" result reaches
                            // onResult, which closes this screen.
                            final UserActionTask userActionTask = new UserActionTask(UserProfil.this, UserProfil.this.otherUser.uid);
                            userActionTask.listener = UserProfil.this;
                            userActionTask.execute("ban_user");
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            });
        }
        // The adapter wraps the same photoUrls list. The runnable runs on this thread's looper
        // after onCreate returns and adds the main picture before attaching the adapter.
        photoAdapter = new ImagePagerAdapter(this,photoUrls);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                photoUrls.add(otherUser.picture);
                photoPager.setAdapter(photoAdapter);
            }
        });
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // The counter is rewritten while scrolling, for example "2/3" on the second of
                // three photos.
                imagesText.setText((position + 1) + "/" + photoUrls.size());
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        // The dialog is only prepared here. It is not shown in this method.
        popupDialog.setContentView(R.layout.layout_withoutad);
        popupDialog.setCancelable(false);
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, popupDialog.getWindow());
    }

    /**
     * Expects "yyyy-MM-dd". A null input, a missing part or a non-numeric part is caught, and the
     * method returns 0.
     */
    public final int getAge(final String s) {
        try {
            final String[] split = s.split("-");
            final int year = Integer.parseInt(split[0]);
            final int month = Integer.parseInt(split[1]);
            final int day = Integer.parseInt(split[2]);
            final Calendar birthday = Calendar.getInstance();
            final Calendar today = Calendar.getInstance();
            // Calendar months are zero-based
            birthday.set(year, month - 1, day);
            // The birthday is moved into this year, so a leap year on either side shifts neither
            // day. If today's day of year is before it, the birthday has not come yet this year.
            // For example, birth day 200 and today day 150 gives the year difference minus 1.
            int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));
            if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
                --age;
            }
            return age;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * A new object is built from preferences on every call, so it always reflects the latest
     * stored values. Defaults apply for unset keys: coordinates "0", allowed "yes", native
     * language "English", mode "public" and points "8".
     */
    public final UserProfile getCurrentUser() {
        return new UserProfile(firebaseAuth.getUid(), prefs.getString("username", ""), prefs.getString("date_of_birth", ""), prefs.getString("profil_picture", ""), prefs.getString("description", ""), prefs.getString("gender", ""), prefs.getString("latitude", "0"), prefs.getString("longitude", "0"), prefs.getString("last_seen", ""), prefs.getString("allowed", "yes"), prefs.getString("native_language", "English"), prefs.getString("interested_language", ""), prefs.getString("profil_mode", "public"), prefs.getString("join_date", ""), prefs.getString("points", "8"));
    }

    /**
     * Current UTC time in the same pattern onCreate parses, so the result can be parsed back and
     * compared with the last-seen string.
     */
    public final String getCurrentDate() {
        return DateFormatUtil.formatTimeInZone("UTC", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH));
    }

    /**
     * An empty URL leaves the view untouched, and a null URL throws. If ImageLoader fails, Picasso
     * is tried once directly with the blank placeholder as the error image.
     */
    public final void loadPicture(final String url, final ImageView imageView) {
        if (!url.equals("")) {
            ImageLoader.load(url, R.drawable.com_facebook_profile_picture_blank_square).into(imageView, new Callback() {
                @Override
                public void onError(final Exception ex) {
                    final RequestCreator load = Picasso.get().load(url);
                    load.error(R.drawable.com_facebook_profile_picture_blank_square);
                    load.into(imageView, null);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * The result is matched by substring, except for "MatchAdded", which must match exactly. Visit
     * results store a visits row and log. Like, match and "liked" results fill and disable the
     * heart, then store a likes row, which onCreate reads on the next open. Unrecognised text and
     * null change nothing.
     */
    @Override
    public void onResult(final String result) {
        if (result != null) {
            try {
                String logMessage;
                if (result.contains("VisitAlreadyExists")) {
                    // insertVisit returning false ends the method without logging.
                    if (!dbHelper.insertVisit(otherUser.uid)) {
                        return;
                    }
                    logMessage = "INSERT_EXISTANT";
                }
                else if (result.contains("VisitAdded")) {
                    // A new visit notifies the visited user's topic before the row is stored.
                    MainPage.sendTopicNotification("Check out who VISITED your Profile!", otherUser.uid);
                    if (!dbHelper.insertVisit(otherUser.uid)) {
                        return;
                    }
                    logMessage = "INSERTED";
                }
                else {
                    if (result.contains("likeAdded")) {
                        loveButton.setImageResource(R.drawable.love);
                        MainPage.sendTopicNotification("Check out who LIKED your Profile!", otherUser.uid);
                        loveButton.setEnabled(false);
                    }
                    else if (result.contains("userFeatured")) {
                        starView.setVisibility(View.VISIBLE);
                        return;
                    }
                    else if (result.contains("user_banned")) {
                        Toast.makeText(this, "User Banned!", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    else if (result.equals("MatchAdded")) {
                        MainPage.sendTopicNotification("You received a new Match!", otherUser.uid);
                        loveButton.setEnabled(false);
                        this.showMatchPopup();
                        loveButton.setImageResource(R.drawable.love);
                    }
                    else if (result.contains("liked")) {
                        loveButton.setImageResource(R.drawable.love);
                        loveButton.setEnabled(false);
                    }
                    else {
                        return;
                    }
                    dbHelper.insertLike(otherUser.uid);
                    return;
                }
                Log.d("VISIT", logMessage);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Reuses popupDialog with the custompopup layout, showing the other user's picture and the
     * current user's. The allowed setting is read again at click time, so a user banned since the
     * screen opened gets the toast and the screen closes instead of the chat opening.
     */
    public final void showMatchPopup() {
        popupDialog.setContentView(R.layout.custompopup);
        final ImageView imageView = popupDialog.findViewById(R.id.usermatch1);
        final ImageView imageView2 = popupDialog.findViewById(R.id.usermatch2);
        final Button button = popupDialog.findViewById(R.id.SendMessageMatch);
        this.loadPicture(otherUser.picture, imageView);
        this.loadPicture(this.getCurrentUser().picture, imageView2);
        button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (getCurrentUser().allowed.equals("yes")) {
                        final Intent intent = new Intent(UserProfil.this, ChatConversation.class);
                        intent.putExtra("user", otherUser);
                        UserProfil.this.startActivity(intent);
                    }
                    else {
                        Toast.makeText(UserProfil.this, "YOU ARE BANNED FROM FIVED", Toast.LENGTH_SHORT).show();
                        UserProfil.this.finish();
                    }
                }
            }
        );
        popupDialog.setCancelable(true);
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, popupDialog.getWindow());
        popupDialog.show();
    }

    /**
     * Appends the non-empty extra pictures after whatever the list already holds. The counter then
     * shows 1 over the current size, for example "1/3" with the main and both extra pictures
     * present. Setting the adapter again makes the pager pick up the new items.
     */
    public static void setupPictures(final UserProfil userProfil) {
        if (!userProfil.firstPicture.equals("")) {
            userProfil.photoUrls.add(userProfil.firstPicture);
        }
        if (!userProfil.secondPicture.equals("")) {
            userProfil.photoUrls.add(userProfil.secondPicture);
        }
        userProfil.imagesText.setText("1/" + userProfil.photoUrls.size());
        userProfil.photoPager.setAdapter(userProfil.photoAdapter);
    }

    /**
     * Shows the star when featuredFlag is "y" and then narrows eligible. Apart from the age-bound
     * case, the checks only ever set it false, so a failing filter cannot be undone by a later
     * one. Missing continent and country settings are looked up as "unknown".
     */
    public static void applyRestrictions(final UserProfil userProfil) {
        if (userProfil.featuredFlag.equals("y")) {
            userProfil.starView.setVisibility(View.VISIBLE);
        }
        // "18-79" skips the age check entirely. Otherwise the filter is read as "min-max", and a
        // malformed value is caught, leaving eligible as it was.
        if (!userProfil.ageFilter.equals("18-79")) {
            try {
                final String[] split = userProfil.ageFilter.split("-");
                final int minAge = Integer.parseInt(split[0]);
                final int maxAge = Integer.parseInt(split[1]);
                // With the filter "25-30", a current user aged 24 or 31 becomes ineligible. An age
                // of 25 or 30 hits the bound test below and is set eligible.
                if (userProfil.getAge(userProfil.getCurrentUser().dateOfBirth) < minAge || userProfil.getAge(userProfil.getCurrentUser().dateOfBirth) > maxAge) {
                    userProfil.eligible = false;
                }
                if (minAge == userProfil.getAge(userProfil.getCurrentUser().dateOfBirth) || userProfil.getAge(userProfil.getCurrentUser().dateOfBirth) == maxAge) {
                    userProfil.eligible = true;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Unless set to "all", a filter that lacks the current user's continent, or an empty
        // filter, makes the user ineligible. A missing continent setting is looked up as
        // "unknown".
        if (!userProfil.continentFilter.equals("all")) {
            if (!userProfil.continentFilter.contains(userProfil.prefs.getString("continent", "unknown")) || userProfil.continentFilter.equals("")) {
                userProfil.eligible = false;
            }
        }
        // Unless the filter is "both", the stored gender must equal the filter string exactly.
        if (!userProfil.genderFilter.equals("both")) {
            if (!userProfil.getCurrentUser().gender.equals(userProfil.genderFilter)) {
                userProfil.eligible = false;
            }
        }
        // Matched by substring: the user becomes ineligible when the stored country, or "unknown"
        // if unset, appears anywhere in the excluded-countries string.
        if (userProfil.countriesFilter.contains(userProfil.prefs.getString("country", "unknown"))) {
            userProfil.eligible = false;
        }
    }
}
