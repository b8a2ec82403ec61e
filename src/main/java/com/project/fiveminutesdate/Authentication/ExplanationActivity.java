/*
 * Collects a newly signed-in user's profile and stores it before opening MainPage. onCreate sends
 * the user to RequestPermission when fine location is not granted; otherwise it restores saved
 * settings, fills in the name and picture from the sign-in provider, and passes the activity
 * itself to listener objects from app.auth.listeners, with its public fields as the state they
 * share. The eight birth-date digit fields feed updateAgeFromDateOfBirth, which puts an age or a
 * code into age. When the MessageListener callback onResult gets a message containing
 * "Successful", saveProfileAndContinue writes the fields to the "user" preferences, sets
 * first_time to false and moves on to MainPage.
 */
package com.project.fiveminutesdate.Authentication;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.Settings.RequestPermission;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import params.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.auth.listeners.PinFieldWatcher1;
import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.PinFieldWatcher3;
import app.auth.listeners.PinFieldWatcher5;
import app.auth.listeners.PinFieldWatcher6;
import app.auth.listeners.PinFieldWatcher7;
import app.auth.listeners.SpinnerItemListener;
import app.auth.listeners.LanguagePickerClickListener;
import app.auth.listeners.VisibilityToggleListener;
import app.auth.listeners.GenderSelectListener;
import app.auth.listeners.AgeCheckClickListener;
import app.auth.listeners.DistanceUnitListener;
import app.auth.listeners.StealthModeListener;
import app.auth.listeners.PinFieldWatcher0;
import app.auth.listeners.PinFieldWatcher2;
import app.auth.listeners.PinFieldWatcher4;

import analytics.Analytics;

import emoji.EmojiPopupHelper;

import app.fiveminutes.callbacks.MessageListener;

import androidx.core.content.ContextCompat;

import strings.UrlJoiner;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplanationActivity extends AppCompatActivity implements MessageListener{

    public Switch visibility;
    /**
     * onCreate sets these to "male" and "public", and saveProfileAndContinue writes whatever value
     * they hold at that point.
     */
    public String gender,profileMode;
    public Switch stealth_mode;
    public SegmentedButtonGroup segmentedButton,distanceUnitSeg;
    /**
     * profile_pic_url stays "" unless the account has a Facebook or Google provider, and
     * loadProfilePicture skips an empty URL. distanceUnit comes from preferences and falls back to
     * "km".
     */
    public String profile_pic_url = "",distanceUnit;
    public CircleImageView circleImageView;
    public String user_name;
    public TextView user_nameTextView;
    public EmojiconEditText descriptionText;
    public FirebaseAuth firebaseAuth;
    public ImageView emojiButton;
    public EmojiPopupHelper emojiPopupHelper;
    /**
     * Built as year-month-day from the digit fields, even when those digits do not parse.
     */
    public String dateofbirth;
    /**
     * One flag per entry of langs, sized in onCreate once langs is loaded.
     */
    public boolean[] checkedLanguages;
    /**
     * Digit fields in order: two for the day, two for the month, four for the year.
     */
    public EditText et_dob1,et_dob2,et_dob3,et_dob4,et_dob5,et_dob6,et_dob7,et_dob8;
    /**
     * Holds a real age from 18 to 80, or one of the codes 1020, 900 or 920. It stays 0 until
     * updateAgeFromDateOfBirth runs.
     */
    public int age = 0;
    public TextView textView;
    /**
     * userPrefs is the "user" store that receives the profile. firstTimePrefs is the "first_time"
     * store.
     */
    public SharedPreferences userPrefs, firstTimePrefs;
    public Dialog customDialog;
    public ArrayList<Integer> selectedItems = new ArrayList<>();
    public String[] langs;
    public Button languagesButton;
    public Button next;
    public String user_language,interested_language;
    public ConstraintLayout main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explaination);

        // The return stops the setup below from running on an activity that is already finishing.
        if (ContextCompat.checkSelfPermission(ExplanationActivity.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Intent intent = new Intent(ExplanationActivity.this,RequestPermission.class);
            startActivity(intent);
            finish();
            return;
        }
        firebaseAuth = FirebaseAuth.getInstance();
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        firstTimePrefs = getSharedPreferences("first_time", Context.MODE_PRIVATE);

        // Not cancelable, so back presses and outside taps cannot close it. Only code dismisses
        // it, as in onResult.
        customDialog = new Dialog(this);
        customDialog.setContentView(R.layout.layout_withoutad);
        customDialog.setCancelable(false);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        stealth_mode = findViewById(R.id.stealth_mode);
        visibility = findViewById(R.id.profil_mode);
        LinearLayout linearLayout = findViewById(R.id.date_layout);
        circleImageView = findViewById(R.id.circleImageView);
        next = findViewById(R.id.next_page);
        user_nameTextView = findViewById(R.id.user_name);
        descriptionText = findViewById(R.id.description_exp);

        et_dob1 = findViewById(R.id.dateofbirth_d1);
        et_dob2 = findViewById(R.id.dateofbirth_d2);
        et_dob3 = findViewById(R.id.dateofbirth_m1);
        et_dob4 = findViewById(R.id.dateofbirth_m2);
        et_dob5 = findViewById(R.id.dateofbirth_y1);
        et_dob6 = findViewById(R.id.dateofbirth_y2);
        et_dob7 = findViewById(R.id.dateofbirth_y3);
        et_dob8 = findViewById(R.id.dateofbirth_y4);

        // Each digit field gets its own watcher object, and each watcher is built with this
        // activity.
        et_dob1.addTextChangedListener(new PinFieldWatcher0(this));
        et_dob2.addTextChangedListener(new PinFieldWatcher1(this));
        et_dob3.addTextChangedListener(new PinFieldWatcher2(this));
        et_dob4.addTextChangedListener(new PinFieldWatcher3(this));
        et_dob5.addTextChangedListener(new PinFieldWatcher4(this));
        et_dob6.addTextChangedListener(new PinFieldWatcher5(this));
        et_dob7.addTextChangedListener(new PinFieldWatcher6(this));
        et_dob8.addTextChangedListener(new PinFieldWatcher7(this));

        gender = "male";
        profileMode = "public";

        main = findViewById(R.id.root_view_exp);
        segmentedButton = findViewById(R.id.segmentedButtonGroup);
        emojiButton = findViewById(R.id.emoji_button_desc_exp);

        distanceUnitSeg = findViewById(R.id.distance_segmented);

        // The popup is tied to the root layout, the description field and its button. The icon ids
        // are assigned after setup.
        emojiPopupHelper = new EmojiPopupHelper(this, main, descriptionText, emojiButton);
        emojiPopupHelper.setup();
        emojiPopupHelper.addEditText(descriptionText);
        emojiPopupHelper.keyboardIconId = R.drawable.ic_keyboard_edittext;
        emojiPopupHelper.emojiIconId = R.drawable.emoji_1f600;

        // The name comes from the first source that applies: the "username" extra, then the
        // Facebook first name, then the first word of the Firebase display name. Any exception,
        // such as a missing current user or display name, falls back to "User" with a toast.
        try
        {
            if (getIntent().hasExtra("username")) {
                user_name = getIntent().getStringExtra("username");
                user_nameTextView.setText(user_name);
            }
            else if (firebaseAuth.getCurrentUser().getProviderData().stream().anyMatch(info -> info.getProviderId().equals("facebook.com")))
                getName();
            else
            {
                user_name = firebaseAuth.getCurrentUser().getDisplayName();
                // Keeps only the text before the first space, so "Ana Maria" becomes "Ana". A
                // display name with no space is kept whole.
                user_name = user_name.split(" ")[0];
                user_nameTextView.setText(user_name);
            }
        }
        catch (Exception e)
        {
            user_name = "User";
            user_nameTextView.setText(user_name);
            Toast.makeText(ExplanationActivity.this,"Error Occured, Contact Admin to change name",Toast.LENGTH_LONG).show();
        }

        // The switch is checked only when the stored value is exactly "yes". A missing value
        // counts as "no".
        if (userPrefs.getString("stealth_mode","no").equals("yes"))
        {
           stealth_mode.setChecked(true);
        }

        // A stored "km" selects segment 0 and "miles" selects segment 1. Any other non-empty value
        // is kept but leaves the segment unchanged. An empty value becomes "km" without moving the
        // segment.
        distanceUnit = userPrefs.getString("distance_param", "");
        if (!(distanceUnit.equals(""))) {
            if (distanceUnit.equals("km"))
                distanceUnitSeg.setPosition(0);
            else if (distanceUnit.equals("miles"))
                distanceUnitSeg.setPosition(1);
        }
        else
            distanceUnit = "km";


        visibility.setOnCheckedChangeListener(new VisibilityToggleListener(this));

        segmentedButton.setOnClickedButtonListener(new GenderSelectListener(this));

        next.setOnClickListener(new AgeCheckClickListener(this));


        distanceUnitSeg.setOnClickedButtonListener(new DistanceUnitListener(this));
        stealth_mode.setOnCheckedChangeListener(new StealthModeListener(this));

        // The provider ids are joined into one string, so each contains check can match any
        // provider. Facebook is tested first, so an account linked to both uses the Facebook
        // picture.
        String providers = "";
        for (UserInfo userInfo : firebaseAuth.getCurrentUser().getProviderData())
            providers += userInfo.getProviderId();
        if (providers.contains("facebook")) {
            // The Graph picture URL is built from the current Facebook profile id and asks for a
            // height of 500.
            profile_pic_url = UrlJoiner.join(new StringBuilder("https://graph.facebook.com/"), Profile.getCurrentProfile().getId(), "/picture?height=500");
            loadProfilePicture(profile_pic_url, circleImageView);
        }
        else if (providers.contains("google")) {
            // Every "s96-c" in the Google photo URL becomes "s240-c". A URL without that text is
            // kept unchanged.
            profile_pic_url = firebaseAuth.getCurrentUser().getPhotoUrl().toString().replace("s96-c","s240-c");
            loadProfilePicture(profile_pic_url, circleImageView);
        }

        NiceSpinner niceSpinner = findViewById(R.id.textlanguage);
        languagesButton = findViewById(R.id.interestedlanguages);
        textView = findViewById(R.id.textinterestedlanguages);
        langs = getResources().getStringArray(R.array.languages);
        // The flags start all false, one per language string.
        checkedLanguages = new boolean[langs.length];

        // These stay "English" unless the spinner or the language picker changes them.
        user_language = "English";
        interested_language = "English";
        niceSpinner.setOnSpinnerItemSelectedListener(new SpinnerItemListener(this,niceSpinner));

        languagesButton.setOnClickListener(new LanguagePickerClickListener(this));

    }

    /**
     * Joins the eight digit fields into a date string and sets age to either the age in years or a
     * code. The date must pass the range check first; the age must then fall between 18 and 80
     * inclusive to be stored as is.
     */
    public static void updateAgeFromDateOfBirth(ExplanationActivity explanationActivity)
    {
        String dayStr,monthStr,yearStr;
        String d1 = explanationActivity.et_dob1.getText().toString(); String d2 = explanationActivity.et_dob2.getText().toString();
        String m1 = explanationActivity.et_dob3.getText().toString(); String m2 = explanationActivity.et_dob4.getText().toString();
        String y1 = explanationActivity.et_dob5.getText().toString(); String y2 = explanationActivity.et_dob6.getText().toString();
        String y3 = explanationActivity.et_dob7.getText().toString(); String y4 = explanationActivity.et_dob8.getText().toString();

        // An empty or non-digit field makes parseInt throw, and the catch below turns that into
        // 1020.
        try {
            dayStr = d1+d2;
            monthStr = m1+m2;
            yearStr = y1+y2+y3+y4;
            // Assigned before parsing, so "2001-07-04" is stored from the digits 0,4,0,7,2,0,0,1,
            // and bad digits are stored too.
            explanationActivity.dateofbirth = (yearStr + "-" + monthStr + "-" + dayStr);
            int day,month,year;
            day = Integer.parseInt(dayStr);
            month = Integer.parseInt(monthStr);
            year = Integer.parseInt(yearStr);
            int age;
            // Special age codes: 1020 invalid date, 900 under 18, 920 over 80
            if ((day < 1 || day>31) || (month<1 || month>12) || (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)))
                explanationActivity.age = 1020;
            else {
                Calendar dob = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                // Calendar months are zero-based
                dob.set(year, month - 1, day);
                // Example: the years differ by 18, but today is day 100 of the year and the
                // birthday falls on day 150, so age drops to 17 and 900 is stored.
                age = today.get(Calendar.YEAR)-dob.get(Calendar.YEAR);
                // Moved into this year, so a leap year on either side shifts no day.
                dob.set(Calendar.YEAR, today.get(Calendar.YEAR));
                // The birthday has not yet come this year, so one full year has not passed.
                if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR))
                    age--;
                // Exactly 18 and exactly 80 are both stored as real ages.
                if (age < 18)
                    explanationActivity.age = 900;
                else if (age > 80)
                    explanationActivity.age = 920;
                else
                    explanationActivity.age = age;
            }
        }
        catch (Exception e)
        {
            // This also covers a parse failure, so any non-numeric entry reads as an invalid date.
            explanationActivity.age = 1020;
        }
    }

    /**
     * Sends a Graph "me" request with the current Facebook token and asks only for first_name. The
     * callback runs later. On a JSONException, user_name keeps its earlier value and the label is
     * not updated.
     */
    public final void getName()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        JSONObject responseObject = response.getJSONObject();
                        try {
                            user_name = responseObject.getString("first_name");
                            user_nameTextView.setText(user_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = RequestParams.of("fields", "first_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Skips an empty URL. Any exception, including the one from a null url at equals, is printed
     * and leaves the image as it was. No Picasso callback is passed.
     */
    public final void loadProfilePicture(String url, CircleImageView circleImageView)
    {
        try
        {
            if (!(url.equals("")))
            {
                Picasso.get()
                        .load(url)
                        .into(circleImageView, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * saveProfileAndContinue parses this string with the same "yyyy-MM-dd HH:mm:ss" pattern and
     * zone, so the two formats must stay the same.
     */
    public final String getCurrentTimestamp() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return DateFormatUtil.formatTimeInZone("UTC", formatter);
    }

    /**
     * Each value is written with its own editor and apply. first_time is set to false only after
     * the profile values are written, and MainPage opens after both.
     */
    public static void saveProfileAndContinue(ExplanationActivity explanationActivity)
    {
        explanationActivity.userPrefs.edit().putString("username", explanationActivity.user_name).apply();
        explanationActivity.userPrefs.edit().putString("gender", explanationActivity.gender).apply();
        explanationActivity.userPrefs.edit().putString("date_of_birth", explanationActivity.dateofbirth).apply();
        explanationActivity.userPrefs.edit().putString("profil_picture", explanationActivity.profile_pic_url).apply();

        // Store the last seen time converted from UTC to the local time zone
        SharedPreferences.Editor editor = explanationActivity.userPrefs.edit();
        String lastSeen;
        // The UTC string is parsed and then re-formatted in the device's default zone. For
        // example, "… 12:00:00" in UTC becomes "… 14:00:00" on a device two hours ahead.
        try {
            String utcTime = explanationActivity.getCurrentTimestamp();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(utcTime);
            format.setTimeZone(TimeZone.getDefault());
            lastSeen = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // When parsing fails, last_seen receives the exception message in place of a time.
            lastSeen = e.getMessage();
        }
        editor.putString("last_seen", lastSeen).apply();

        // This may be one of the codes 1020, 900 or 920 and not a real age.
        explanationActivity.userPrefs.edit().putInt("age", explanationActivity.age).apply();
        explanationActivity.userPrefs.edit().putString("profil_mode", explanationActivity.profileMode).apply();
        Analytics.put(explanationActivity.userPrefs, "allowed", "yes");
        explanationActivity.userPrefs.edit().putString("description", explanationActivity.descriptionText.getText().toString()).apply();
        explanationActivity.userPrefs.edit().putString("native_language", explanationActivity.user_language).apply();
        explanationActivity.userPrefs.edit().putString("interested_language", explanationActivity.interested_language).apply();
        // Points start as the string "2", not as an int.
        explanationActivity.userPrefs.edit().putString("points", "2").apply();

        explanationActivity.firstTimePrefs.edit().putBoolean("first_time", false).apply();

        Intent finish = new Intent(explanationActivity, MainPage.class);
        explanationActivity.startActivity(finish);
        explanationActivity.finish();
    }

    /**
     * Any message containing "Successful" (case-sensitive) triggers the save after a pause. Every
     * other message closes the loading dialog and is shown as a toast.
     */
    @Override
    public void onResult(String message)
    {
        if (message.contains("Successful"))
        {
            // Runs on an AsyncTask worker thread: it waits 1.5 seconds, dismisses the loading
            // dialog and then saves. An exception from either step is printed, and any step after
            // it does not run.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    try {
                        Thread.sleep(1500);
                        customDialog.dismiss();
                        saveProfileAndContinue(ExplanationActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            task.execute();
        }
        else {
            // The dialog closes first, then the received message is shown in the toast exactly as
            // it arrived.
            customDialog.dismiss();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

}
