/*
 * Collects a new group chat's name, description, picture and audience filters (age range, gender,
 * continents) and submits them to the server. Picking an image takes two steps through
 * onActivityResult: a picked URI (request code 1) is passed to startCrop, and the UCrop result
 * fills outputUri and selectedBitmap and previews the image. createGroup then needs that bitmap,
 * shrinks and Base64-encodes it, and hands a GroupChatData to a UserActionTask with this activity
 * as listener, so the server reply comes back through onResult. The static helpers take the
 * activity as a parameter and read or write its public fields, which the handler classes wired in
 * onCreate also receive.
 */
package com.project.fiveminutesdate.GroupChat;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.yalantis.ucrop.UCrop;

import app.fiveminutes.callbacks.MessageListener;
import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.WindowUtil;

import app.groupchat.handlers.AfricaCheckedListener;
import app.groupchat.handlers.AgeRangeListener;
import app.groupchat.handlers.AllCheckedListener;
import app.groupchat.handlers.AsiaCheckedListener;
import app.groupchat.handlers.AustraliaCheckedListener;
import app.groupchat.handlers.ClearFilterCheckedListener;
import app.groupchat.handlers.CreateGroupClickListener;
import app.groupchat.handlers.EuropeCheckedListener;
import app.groupchat.handlers.GenderSelectionListener;
import app.groupchat.handlers.NorthAmericaCheckedListener;
import app.groupchat.handlers.PickImageClickListener;
import app.groupchat.handlers.ShowTipsClickListener;
import app.groupchat.handlers.SouthAmericaCheckedListener;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import me.tom.range.slider.RangeSliderView;

import models.GroupChatData;

public class CreateGroupChat extends AppCompatActivity implements MessageListener {
    public ArrayList<String> selectedContinents;
    public SegmentedButtonGroup genderGroup;
    public CheckBox africa, asia, northAmerica, southAmerica, europe, australia;
    public ImageButton createButton;
    /**
     * Both filters start as "all"; buildContinentFilter replaces continentFilter with the joined
     * selection.
     */
    public String continentFilter = "all", genderFilter = "all";
    public EmojiconEditText groupName, groupDescription;
    public FirebaseAuth auth;
    public SharedPreferences prefs;
    public ImageView groupImage;
    public ImageButton uploadImageButton;
    public Uri pickedUri;
    public Bitmap selectedBitmap;
    public String encodedImage;
    public Uri outputUri;
    public Dialog loadingDialog, dialog;
    public LinearLayout continentLayout;
    public RadioButton radioAll, radioFilter;
    public RangeSliderView ageRangeSlider;
    public TextView ageRangeText;
    /**
     * The default text matches the slider's full span of 18 to 79 set in onCreate, and it is sent
     * as it stands inside GroupChatData.
     */
    public String ageRange = "18 - 79";
    public ArrayList<Integer> ageValues;

    /**
     * Joins the selected continent names with ", " in list order, e.g. ["Asia", "Europe"] becomes
     * "Asia, Europe". An empty selection yields an empty string rather than "all", and each call
     * overwrites continentFilter.
     */
    public static void buildContinentFilter(CreateGroupChat c) {
        String continent = "";
        for (String string : c.selectedContinents) {
            if (continent.equals("")) {
                continent = string;
            } else {
                continent = continent + ", " + string;
            }

        }
        c.continentFilter = continent;
    }

    /**
     * Only names of four or more characters pass: "abc" shows a toast, "abcd" opens the yes/no
     * dialog. Choosing yes hands control to CreateGroupClickListener, while choosing no just
     * closes the dialog.
     */
    public static void showCreateConfirmation(final CreateGroupChat c) {
        if (c.groupName.getText().toString().length() < 4) {
            Toast.makeText(c, "Please enter a Valid Group Name", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle("Group Chat Creation");
            builder.setMessage("Confirm to create the Group Chat");
            builder.setPositiveButton(R.string.yes, new CreateGroupClickListener(c));
            builder.setNegativeButton(c.getString(R.string.no), null);
            builder.show();

        }
    }

    /**
     * Requires a cropped image: while outputUri is still null nothing is sent and the user is
     * asked to pick one. Any failure while scaling, encoding or starting the task is only printed,
     * so no toast appears for it.
     */
    public static void createGroup(CreateGroupChat c, Uri outputUri, String groupName, String groupDescription, String language) {
        if (c.outputUri != null) {
            {
                try {
                    Bitmap resizedBitmap;

                    // The bitmap is squeezed into a fixed box chosen by orientation, without
                    // keeping its exact ratio: a 1080 x 1500 crop (taller) becomes 150 x 200, and
                    // a square one becomes 200 x 200.
                    if (c.selectedBitmap.getWidth() > c.selectedBitmap.getHeight()) {
                        resizedBitmap = Bitmap.createScaledBitmap(c.selectedBitmap, 200, 150, true);
                    } else if (c.selectedBitmap.getHeight() > c.selectedBitmap.getWidth()) {
                        resizedBitmap = Bitmap.createScaledBitmap(c.selectedBitmap, 150, 200, true);
                    } else {
                        resizedBitmap = Bitmap.createScaledBitmap(c.selectedBitmap, 200, 200, true);
                    }
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // JPEG at quality 70 keeps the Base64 string small; Base64.DEFAULT also breaks
                    // the encoded text into lines of 76 characters.
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                    c.encodedImage = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

                    GroupChatData group = new GroupChatData(c.auth.getUid(),
                            groupName,
                            groupDescription,
                            c.currentTimestamp(),
                            language,
                            c.encodedImage, c.ageRange, c.genderFilter, c.continentFilter);
                    UserActionTask actionTask = new UserActionTask(c, group);
                    actionTask.listener = c;
                    // The reply is delivered to onResult because listener is set to this activity
                    // before execute is called.
                    actionTask.execute("create_group_chat");
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

        } else {
            Toast.makeText(c, "Pick an image please!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Crops into one fixed cache file, so each crop overwrites the previous one. Free-style
     * cropping lets any aspect ratio through, and the output is capped at 1080 x 1500 before
     * createGroup shrinks it again. UCrop reports back through onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    public final void startCrop(@NonNull Uri uri) {
        String destinationFileName = "destination.jpg";
        Uri finalUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(50);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarTitle("Customize Image");
        UCrop ucrop = UCrop.of(uri, finalUri);
        ucrop.withMaxResultSize(1080, 1500);
        ucrop.withOptions(options);
        ucrop.start(CreateGroupChat.this);
    }

    /**
     * The pattern uses an English locale so the digits stay ASCII whatever the device language,
     * and the formatter is handed to DateFormatUtil with the zone "UTC".
     */
    public final String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return DateFormatUtil.formatTimeInZone("UTC", sdf);
    }

    @Override
    public void onResult(String result) {
        // Replies are matched by substring, and both branches dismiss the loading dialog. On
        // success the locally stored points balance drops by 6: a stored "20" becomes "14", and
        // with no stored value the default "8" becomes "2".
        if (result.contains("GroupCreated")) {
            loadingDialog.dismiss();
            Toast.makeText(CreateGroupChat.this, "Group Created!", Toast.LENGTH_SHORT).show();
            String points = prefs.getString("points", "8");
            // creating a group costs 6 points
            int amount = Integer.parseInt(points) - 6;
            prefs.edit().putString("points", amount + "").apply();
            createButton.setEnabled(true);
            finish();

        } else {
            // This reply shows the one-group limit message, and the create button is re-enabled so
            // the user can try again after deleting the old group.
            if (result.contains("Error:Creation")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CreateGroupChat.this);
                builder.setTitle("Group Chat Creation");
                builder.setMessage("You can only create one group Chat, to modify current Group please delete the previous one");
                builder.setPositiveButton("Got it!", null);
                builder.show();
                createButton.setEnabled(true);

            } else {
                Toast.makeText(CreateGroupChat.this, "Error Occured, Please try again later", Toast.LENGTH_SHORT).show();

            }
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 1 is the image pick, and its data URI must be non-null before cropping.
            // A cancelled pick or crop, or any other result, falls through to the "No Image
            // selected!" toast.
            if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {

                pickedUri = data.getData();
                startCrop(pickedUri);

            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

                // Both outputUri and selectedBitmap are set here; createGroup checks only
                // outputUri but then reads selectedBitmap.
                outputUri = UCrop.getOutput(data);
                selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                        outputUri);
                groupImage.setImageBitmap(selectedBitmap);

            } else {
                Toast.makeText(CreateGroupChat.this, "No Image selected!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            // If decoding the bitmap fails, outputUri has already been updated but selectedBitmap
            // keeps its previous value.
            exception.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
        createButton = findViewById(R.id.create_group);
        groupName = findViewById(R.id.group_name);
        groupDescription = findViewById(R.id.group_description);
        auth = FirebaseAuth.getInstance();
        uploadImageButton = findViewById(R.id.uploadImageButton);
        NestedScrollView scrollView = findViewById(R.id.root_view_publisher);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        groupImage = findViewById(R.id.group_image);
        loadingDialog = new Dialog(this);
        continentLayout = findViewById(R.id.continent_linear);
        selectedContinents = new ArrayList<>();
        ageValues = new ArrayList<>();
        radioAll = findViewById(R.id.radio_all);
        radioFilter = findViewById(R.id.radio_filter);
        ageRangeSlider = findViewById(R.id.ageRange_profile);
        ageRangeText = findViewById(R.id.ageRange_text);

        africa = findViewById(R.id.africa);
        southAmerica = findViewById(R.id.south_america);
        northAmerica = findViewById(R.id.north_america);
        asia = findViewById(R.id.asia);
        australia = findViewById(R.id.australia);
        europe = findViewById(R.id.europe);
        genderGroup = findViewById(R.id.gender_limit_segmented);
        // The create button first goes through ShowTipsClickListener; showCreateConfirmation and
        // createGroup are static and take the activity, so handlers holding it can call them.
        createButton.setOnClickListener(new ShowTipsClickListener(CreateGroupChat.this));
        // Setting the raw input type after the IME option keeps the Done action on the keyboard
        // without changing how the field lays out its text.
        groupName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        groupName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        groupDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        groupDescription.setRawInputType(InputType.TYPE_CLASS_TEXT);
        uploadImageButton.setOnClickListener(new PickImageClickListener(CreateGroupChat.this));


        // The radio is checked before its listener is attached, so AllCheckedListener is not
        // called for this initial state.
        radioAll.setChecked(true);
        radioAll.setOnCheckedChangeListener(new AllCheckedListener(CreateGroupChat.this));
        radioFilter.setOnCheckedChangeListener(new ClearFilterCheckedListener(CreateGroupChat.this));

        africa.setOnCheckedChangeListener(new AfricaCheckedListener(CreateGroupChat.this));

        northAmerica.setOnCheckedChangeListener(new NorthAmericaCheckedListener(CreateGroupChat.this));

        southAmerica.setOnCheckedChangeListener(new SouthAmericaCheckedListener(CreateGroupChat.this));

        asia.setOnCheckedChangeListener(new AsiaCheckedListener(CreateGroupChat.this));

        australia.setOnCheckedChangeListener(new AustraliaCheckedListener(CreateGroupChat.this));

        europe.setOnCheckedChangeListener(new EuropeCheckedListener(CreateGroupChat.this));

        // Fills ages 18 through 79 inclusive (62 values), matching setMinAndMaxValue and the
        // default ageRange text.
        for (int age = 18; age < 80; age++) {
            ageValues.add(age);
        }
        ageRangeSlider.setRangeValues(ageValues);
        ageRangeSlider.setRangeValues(ageValues);
        ageRangeSlider.setMinAndMaxValue(18, 79);
        ageRangeSlider.setOnValueChangedListener(new AgeRangeListener(CreateGroupChat.this));
        // The position is set before the listener is attached, so GenderSelectionListener does not
        // fire for the initial choice and genderFilter stays "all".
        genderGroup.setPosition(2);
        genderGroup.setOnClickedButtonListener(new GenderSelectionListener(CreateGroupChat.this));
        dialog = new Dialog(this);
        // The user cannot dismiss the loading dialog; onResult dismisses it when a reply arrives.
        loadingDialog.setContentView(R.layout.layout_withoutad);
        loadingDialog.setCancelable(false);
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, loadingDialog.getWindow());

    }

}
