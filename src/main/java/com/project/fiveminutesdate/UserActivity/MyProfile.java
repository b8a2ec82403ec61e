/*
 * Shows and edits the user's match restrictions (age range, allowed continents, gender, blocked
 * countries) together with verification status and three profile pictures, all kept in the private
 * "user" SharedPreferences. onCreate binds every view, restores each control from its stored key
 * and attaches listener objects that receive this activity and reach its public fields. The static
 * helpers setBlockedCountries and saveContinentRestriction also take the activity and work on
 * those fields, so they rely on onCreate having bound them first. onStart re-reads verification
 * state and picture URLs each time the screen becomes visible.
 */
package com.project.fiveminutesdate.UserActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.profile2.AgeRangeListener;
import app.profile2.AllContinentsListener;
import app.profile2.AsiaCheckListener;
import app.profile2.AustraliaCheckListener;
import app.profile2.AfricaCheckListener;
import app.profile2.CountrySelectDialogListener;
import app.profile2.EuropeCheckListener;
import app.profile2.GenderSelectListener;
import app.profile2.Image1ClickListener;
import app.profile2.Image2ClickListener;
import app.profile2.Image3ClickListener;
import app.profile2.NoContinentListener;
import app.profile2.NorthAmericaCheckListener;
import app.profile2.SouthAmericaCheckListener;
import app.profile2.VerificationNavListener;

import transitions.ActivityTransition;

import java.util.ArrayList;

import images.ImageLoader;

import analytics.Analytics;

import me.tom.range.slider.RangeSliderView;

import text.StringHelper;

import com.squareup.picasso.Callback;

public class MyProfile extends AppCompatActivity implements MoPubView.BannerAdListener {

    public SharedPreferences prefs;			// User settings stored on the device
    public SegmentedButtonGroup genderLimit;
    public TextView blockedCountriesText, textVerified, pendingVerification;
    public Button blockedCountriesButton, askVerificationButton;
    /**
     * Only pendingCountries is created here; ageOptions is created in onCreate.
     */
    public ArrayList<Integer> ageOptions, pendingCountries = new ArrayList<Integer>();
    public RangeSliderView ageRangeSlider;
    public TextView ageRangeText;
    /**
     * Stored bounds of the allowed age range; the defaults 18 and 79 match the first and last
     * entries of ageOptions.
     */
    public int ageMin, ageMax;
    public CircleImageView profileImage1, profileImage2, profileImage3;
    public String[] countries;
    /**
     * One flag per entry of countries, created in onCreate with the same length, so every flag
     * starts false.
     */
    public boolean[] countrySelected;
    public MoPubView bannerAd;

    public RadioButton allRadio, filterRadio;
    public CheckBox africaCheck, southAmericaCheck, northAmericaCheck, asiaCheck, australiaCheck, europeCheck;

    /**
     * Continent names that saveContinentRestriction joins into the "continent_restr" value; it
     * starts empty in onCreate.
     */
    public ArrayList<String> continents;
    public LinearLayout continentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        prefs = getSharedPreferences("user", MODE_PRIVATE);

        continents = new ArrayList<>();
        allRadio = findViewById(R.id.radio_all);
        filterRadio = findViewById(R.id.radio_filter);
        ageRangeSlider = findViewById(R.id.ageRange_profile);
        ageRangeText = findViewById(R.id.ageRange_text);
        blockedCountriesButton = findViewById(R.id.blocked_countries);
        askVerificationButton = findViewById(R.id.ask_for_verification);
        textVerified = findViewById(R.id.text_verified);
        pendingVerification = findViewById(R.id.pending_verification);
        blockedCountriesText = findViewById(R.id.text_blocked_countries);

        // Age values offered by the range slider
        ageOptions = new ArrayList<>();
        continentLayout = findViewById(R.id.continent_linear);

        // We want to populate the segmented group with data from settings
        genderLimit = findViewById(R.id.gender_limit_segmented);

        // Profile images
        profileImage1 = findViewById(R.id.img1);
        profileImage2 = findViewById(R.id.img2);
        profileImage3 = findViewById(R.id.img3);
        // Continent restrictions
        africaCheck = findViewById(R.id.africa);
        southAmericaCheck = findViewById(R.id.south_america);
        northAmericaCheck = findViewById(R.id.north_america);
        asiaCheck = findViewById(R.id.asia);
        australiaCheck = findViewById(R.id.australia);
        europeCheck = findViewById(R.id.europe);

        // A missing key yields the empty string, which hides the label instead of showing blank
        // text.
        String blocked_countries = prefs.getString("blocked_countries", "");

        if(blocked_countries.length() > 0) {
            blockedCountriesText.setText(blocked_countries);
            blockedCountriesText.setVisibility(View.VISIBLE);
        } else {
            blockedCountriesText.setVisibility(View.GONE);
        }

        // The upper bound is exclusive, so the slider offers 18 to 79, which is 62 values; the
        // last one equals the default ageMax.
        for(int i=18; i<80; i++){
            ageOptions.add(i);
        }

        ageRangeSlider.setRangeValues(ageOptions);
        ageMin = prefs.getInt("ageMinRestr", 18);
        ageMax = prefs.getInt("ageMaxRestr", 79);
        ageRangeSlider.setRangeValues(ageOptions);
        ageRangeText.setText(ageMin + " - " + ageMax);
        // The bounds are set after the value list so they fall within the offered range.
        ageRangeSlider.setMinAndMaxValue(ageMin, ageMax);

        // Listener for when user changes  restriction range
        ageRangeSlider.setOnValueChangedListener(new AgeRangeListener(this));
        // Listener for when user want all continents
        allRadio.setOnCheckedChangeListener(new AllContinentsListener(this));
        // Listener for when user wants to filter continents
        filterRadio.setOnCheckedChangeListener(new NoContinentListener(this));
        // Listener for continent allowed restriction
        africaCheck.setOnCheckedChangeListener(new AfricaCheckListener(this));
        northAmericaCheck.setOnCheckedChangeListener(new NorthAmericaCheckListener(this));
        southAmericaCheck.setOnCheckedChangeListener(new SouthAmericaCheckListener(this));
        asiaCheck.setOnCheckedChangeListener(new AsiaCheckListener(this));
        australiaCheck.setOnCheckedChangeListener(new AustraliaCheckListener(this));
        europeCheck.setOnCheckedChangeListener(new EuropeCheckListener(this));

        // Any value other than "all" is read as a comma-joined list, including an empty one, which
        // restores filter mode with no box checked. The listeners are already attached, so each
        // setChecked call below also fires its listener.
        String continentRestr = prefs.getString("continent_restr", "all");
        if(!continentRestr.equals("all")) {
            filterRadio.setChecked(true);
            // contains is a substring test, so "Asia, Europe" checks the Asia and Europe boxes and
            // leaves the rest unchanged.
            if (continentRestr.contains("Africa"))
                africaCheck.setChecked(true);
            if (continentRestr.contains("South America"))
                southAmericaCheck.setChecked(true);
            if (continentRestr.contains("North America"))
                northAmericaCheck.setChecked(true);
            if (continentRestr.contains("Asia"))
                asiaCheck.setChecked(true);
            if (continentRestr.contains("Australia"))
                australiaCheck.setChecked(true);
            if (continentRestr.contains("Europe"))
                europeCheck.setChecked(true);
        } else {
            allRadio.setChecked(true);
        }


        // An unknown stored value matches no case and leaves the group at its layout default
        // position.
        switch(prefs.getString("gender_limit", "both")) {
            case "male": genderLimit.setPosition(0); break;
            case "female": genderLimit.setPosition(1); break;
            case "both": genderLimit.setPosition(2); break;
        }

        genderLimit.setOnClickedButtonListener(new GenderSelectListener(this));

        // Populate the array with countries
        countries = getResources().getStringArray(R.array.countries_array);
        countrySelected = new boolean[countries.length];

        // Listener for selecting blocked countries
        blockedCountriesButton.setOnClickListener(new CountrySelectDialogListener(this));


        Toolbar toolbar = findViewById(R.id.toolbar_myprofile);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null) {
            TextView mTitle = toolbar.findViewById(R.id.actionstext);
            mTitle.setText("Account Privacy");

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Banner ad
        bannerAd = findViewById(R.id.banner_profile);
        // Loading starts before the listener is attached; every banner callback below is empty, so
        // nothing here depends on that order.
        bannerAd.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Ad unit ID from mopub.com
        bannerAd.loadAd();
        bannerAd.setBannerAdListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();

        // A missing key counts as "n". Both "" and "n" show the request button and give it its
        // click listener, "y" shows the verified text and "p" the pending text. Any other value
        // leaves the three views as they were.
        switch(prefs.getString("verified", "n")) {
            case "": {
                pendingVerification.setVisibility(View.GONE);
                textVerified.setVisibility(View.GONE);
                askVerificationButton.setVisibility(View.VISIBLE);
                askVerificationButton.setOnClickListener(new VerificationNavListener(this));
            } break;
            case "n": {
                pendingVerification.setVisibility(View.GONE);
                textVerified.setVisibility(View.GONE);
                askVerificationButton.setVisibility(View.VISIBLE);
                askVerificationButton.setOnClickListener(new VerificationNavListener(this));
            } break;
            case "y": { textVerified.setVisibility(View.VISIBLE); pendingVerification.setVisibility(View.GONE); askVerificationButton.setVisibility(View.GONE); } break;
            case "p": { pendingVerification.setVisibility(View.VISIBLE); textVerified.setVisibility(View.GONE); askVerificationButton.setVisibility(View.GONE); } break;
        }


        // Get profile picture URLs from the stored settings
        String picture_url1 = prefs.getString("profil_picture", "");
        String picture_url2 = prefs.getString("img2", "");
        String picture_url3 = prefs.getString("img3", "");

        loadProfileImage(picture_url1, profileImage1);
        loadProfileImage(picture_url2, profileImage2);
        loadProfileImage(picture_url3, profileImage3);

        // Each listener gets the URL read on this start, so a picture changed elsewhere is picked
        // up the next time onStart runs.
        profileImage1.setOnClickListener(new Image1ClickListener(this, picture_url1));
        profileImage2.setOnClickListener(new Image2ClickListener(this, picture_url2));
        profileImage3.setOnClickListener(new Image3ClickListener(this, picture_url3));
    }

    /**
     * A non-empty URL goes through ImageLoader with a blank square placeholder. If that fails,
     * Picasso retries the same URL directly and shows the blank square on a second error. An empty
     * URL shows the blank portrait without any request.
     */
    public final void loadProfileImage(final String url, final CircleImageView view) {
        if(!url.equals("")) {
            ImageLoader.load(url, R.drawable.com_facebook_profile_picture_blank_square).into(view, new Callback() {
                @Override public void onSuccess() { }

                @Override public void onError(Exception ex) {
                    RequestCreator request = Picasso.get().load(url);
                    request.error(R.drawable.com_facebook_profile_picture_blank_square);
                    request.into(view, null);
                }
            });
        } else {
            // No image was passed, show blank image
            view.setImageDrawable(getDrawable(R.drawable.com_facebook_profile_picture_blank_portrait));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit animation replaces the default one for this
        // finish.
        ActivityTransition.apply(this, "right-to-left");
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown runs.
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) { }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) { }

    @Override
    public void onBannerClicked(MoPubView moPubView) { }

    @Override
    public void onBannerExpanded(MoPubView moPubView) { }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) { }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Go back to the previous screen
                onBackPressed();
                break;
            }
        }
        // Returns true for every item, so any menu selection counts as handled here, not just
        // home.
        return true;
    }


    /**
     * The new value is passed to Analytics.put in both branches. Visibility and text are then
     * decided from what prefs hold under "blocked_countries", not from the argument, so the label
     * matches the stored state.
     */
    public static void setBlockedCountries(MyProfile activity, String selectedCountries) {
        if(selectedCountries.length() != 0)  {
            Analytics.put(activity.prefs, "blocked_countries", selectedCountries);
            activity.blockedCountriesText.setText(selectedCountries);
        } else {
            Analytics.put(activity.prefs, "blocked_countries", selectedCountries);
            activity.blockedCountriesText.setVisibility(View.GONE);
        }

        String blockedCountries = activity.prefs.getString("blocked_countries", "");

        if(blockedCountries.length() != 0) {
            activity.blockedCountriesText.setText(blockedCountries);
            activity.blockedCountriesText.setVisibility(View.VISIBLE);
        } else {
            activity.blockedCountriesText.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the value in list order, e.g. ["Asia", "Europe"] gives "Asia, Europe". An empty list
     * stores "", which onCreate later restores as filter mode with nothing checked.
     */
    public static void saveContinentRestriction(MyProfile activity) {
        String selectedContinent = "";

        for(String continent : activity.continents) {
            // The first name is taken as is so the separator only goes between names.
            if(selectedContinent.equals(""))
                selectedContinent = continent;
            else
                selectedContinent = StringHelper.join(selectedContinent, ", ", continent);
        }

        Analytics.put(activity.prefs, "continent_restr", selectedContinent);
    }
}
