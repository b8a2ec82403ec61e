/*
 * Lets the user write a post, pick and crop an image, confirm, and upload it. A picked image
 * returns to onActivityResult under request code 1, which passes its URI to startCrop. UCrop's
 * result under REQUEST_CROP is decoded into the bitmap field and previewed.
 * showPublishConfirmation checks the input and opens a dialog whose positive button goes to
 * ConfirmPublishListener. uploadPost turns the bitmap into Base64 JPEG, wraps it in PostData and
 * runs a UserActionTask whose listener is this activity. The server reply reaches onResult, which
 * re-enables the publish and back buttons in every branch.
 */
package com.project.fiveminutesdate.PublicPosts;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import androidx.appcompat.app.AppCompatActivity;

import emoji.EmojiPopupHelper;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.WindowUtil;
import app.fiveminutes.callbacks.MessageListener;
import comments.BackClickListener;
import comments.ConfirmPublishListener;
import comments.PublishClickListener;
import comments.UploadClickListener;
import database.DataStore;

import models.PostData;

/**
 * Composes a post from text and a picked, cropped image, then uploads it. The server reply arrives
 * in onResult.
 */
public class PublishPost extends AppCompatActivity implements MessageListener {
    /**
     * The click listeners and static helpers reach the views, image state and dialogs through
     * these public fields. imageUri is set when an image is picked; croppedUri and bitmap are set
     * after cropping.
     */
    public ImageButton publishButton;
    public ImageButton backButton;
    public EmojiconEditText contentInput;
    public NestedScrollView rootView;
    public EmojiPopupHelper emojiPopup;
    public ImageView emojiButton;
    public ImageButton uploadButton;
    public ImageView previewImage;
    public FirebaseAuth auth;
    public SharedPreferences prefs;
    public Bitmap bitmap;
    public Uri imageUri;
    public Uri croppedUri;
    public Dialog loadingDialog;
    public Dialog adDialog;
    public String base64Image;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);

        publishButton = findViewById(R.id.publish);
        contentInput = findViewById(R.id.post_publish_content);
        auth = FirebaseAuth.getInstance();
        DataStore.getInstance().getReference("InterstitialPublishP").child(auth.getUid());
        backButton = findViewById(R.id.back);
        emojiButton = findViewById(R.id.publisher_emoji);
        uploadButton = findViewById(R.id.uploadImageButton);
        ImageButton rotateButton = findViewById(R.id.rotate);
        rootView = findViewById(R.id.root_view_publisher);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        previewImage = findViewById(R.id.publisher_image);
        TextView rotateText = findViewById(R.id.rotateText);
        // This is the blocking progress dialog. Every branch of onResult dismisses it.
        loadingDialog = new Dialog(PublishPost.this);

        // Load Button Click handlers
        backButton.setOnClickListener(new BackClickListener(this));
        publishButton.setOnClickListener(new PublishClickListener(this));

        // The keyboard shows a Done action. Setting the raw input type changes what the keyboard
        // is told without replacing the view's own text handling.
        contentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contentInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Emoji editing Handles
        emojiPopup = new EmojiPopupHelper(this, rootView, contentInput, emojiButton);
        emojiPopup.setup();
        emojiPopup.addEditText(contentInput);

        // Emoji resources for keyboard
        emojiPopup.keyboardIconId = R.drawable.ic_keyboard_edittext;
        emojiPopup.emojiIconId = R.drawable.emoji_1f600;

        // Picked images are expected back under request code 1 in onActivityResult.
        uploadButton.setOnClickListener(new UploadClickListener(this));

        adDialog = new Dialog(PublishPost.this);

        // Handle Loading Screen
        loadingDialog.setContentView(R.layout.layout_withoutad);
        // The dialog cannot be dismissed by the user. Only onResult closes it once the server answers.
        loadingDialog.setCancelable(false);
        // A transparent window background leaves only the dialog layout visible.
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, loadingDialog.getWindow());
    }

    /**
     * Formats the current moment as year-month-day hour:minute:second. The English locale keeps
     * digits and separators fixed, and the helper receives the zone name "UTC" along with the
     * format.
     */
    public final String getUtcTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return DateFormatUtil.formatTimeInZone("UTC", dateFormat);
    }

    /**
     * The crop output always overwrites the same cache file. The image is limited to 1080 by 1500,
     * and UCrop.REQUEST_CROP is the request code matched in onActivityResult.
     */
    public final void startCrop(Uri uri) {
        String destinationFileName = "destination.jpg";

        Bundle bundle = new Bundle();
        // The input is the picked URI; the crop result is read back from EXTRA_OUTPUT_URI in
        // onActivityResult.
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        bundle.putInt("com.yalantis.ucrop.MaxSizeX", 1080);
        bundle.putInt("com.yalantis.ucrop.MaxSizeY", 1500);

        // The style and compression options are merged into the same extras bundle.
        bundle.putAll(getOptions());

        Intent intent = new Intent();
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * The keys are UCrop option names: output quality 50, bottom controls visible, free aspect
     * ratio, and bar colors taken from the app's primary colors.
     */
    private Bundle getOptions() {
        Bundle options = new Bundle();
        options.putInt("com.yalantis.ucrop.CompressionQuality", 50);
        options.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
        options.putInt("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.colorPrimaryDark));
        options.putInt("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.colorPrimary));
        options.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Customize Image");
        return options;
    }

    @Override
    public void onResult(String result) {
        // The checks run in order, so a reply containing both "Published" and "Error:PublishPost"
        // is treated as published. Any other text, including an empty string, lands in the generic
        // error branch.
        if (result.contains("Published")) {
            loadingDialog.dismiss();
            Toast.makeText(this, "Post Published!", Toast.LENGTH_SHORT).show();
            contentInput.setText("");
            publishButton.setEnabled(true);
            backButton.setEnabled(true);
            // After a successful publish the input is reset and the activity closes.
            finish();
        } else if (result.contains("Error:PublishPost")) {
            // This reply gets a dialog with the publish_one_post message instead of a toast.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.publish_post));
            alertDialog.setMessage(R.string.publish_one_post);
            alertDialog.setPositiveButton("Got it!", null);

            alertDialog.show();
            publishButton.setEnabled(true);
            backButton.setEnabled(true);
            loadingDialog.dismiss();
        } else {
            Toast.makeText(this, "Error Occured, Please try again later", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            publishButton.setEnabled(true);
            backButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // Request 1 returns the picked image, UCrop.REQUEST_CROP the cropped one
        try {
            // imageUri is stored before cropping starts; showPublishConfirmation and uploadPost
            // both check it.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && returnIntent != null && returnIntent.getData() != null) {
                imageUri = returnIntent.getData();
                startCrop(imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                Uri uri = returnIntent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                croppedUri = uri;
                // The cropped file is decoded into the bitmap that uploadPost compresses, and that
                // bitmap is shown as the preview.
                this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                previewImage.setImageBitmap(bitmap);
            } else {
                // This is reached on cancel from either the picker or the cropper, or for any
                // other request code.
                Toast.makeText(this, "No Image selected!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPublishConfirmation(final PublishPost publishPost) {

        // A post is rejected only when the text is under 10 characters and there is no image URI.
        // So 5 characters with an image pass, and 12 characters without one pass too.
        int enteredLength = publishPost.contentInput.getText().toString().length();

        if (enteredLength < 10 && publishPost.imageUri == null) {
            Toast.makeText(publishPost, R.string.enter_valid_post, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(publishPost);
            alertDialogBuilder.setTitle(publishPost.getString(R.string.publish_post));
            alertDialogBuilder.setMessage(publishPost.getString(R.string.confirm_publish));

            // The positive button hands off to ConfirmPublishListener with this activity; the
            // negative one only closes the dialog.
            alertDialogBuilder.setPositiveButton(R.string.yes, new ConfirmPublishListener(publishPost));

            alertDialogBuilder.setNegativeButton(publishPost.getString(R.string.no), null);
            alertDialogBuilder.show();
        }

    }

    public static void uploadPost(PublishPost publishPost, Uri uri, String postContent, String timestamp) {

        // Without a URI nothing is sent, and the user is asked for an image.
        if (uri != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The cropped bitmap is re-encoded as JPEG at quality 60; Base64.DEFAULT wraps the
                // resulting text with line breaks.
                publishPost.bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] imageBytes = stream.toByteArray();

                String publisherImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                publishPost.base64Image = publisherImage;
                String userId = publishPost.auth.getUid();

                // PostData carries the uid, the text, the current UTC time from getUtcTimestamp,
                // the caller's timestamp and the encoded image.
                PostData postData = new PostData(userId, postContent, publishPost.getUtcTimestamp(), timestamp, publishPost.base64Image);
                UserActionTask userActionTask = new UserActionTask(publishPost, postData);
                // The listener routes the server reply back to onResult.
                userActionTask.listener = publishPost;
                userActionTask.execute("publish_post");
            } catch (Exception ex) {
                // An exception here is printed, and the task is not started.
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(publishPost, "Pick an image please!", Toast.LENGTH_SHORT).show();
        }

    }


}
