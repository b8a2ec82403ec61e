/*
 * Lets a user view one profile picture full size and, when launched for editing, replace or delete
 * it. onCreate reads the picture URL, username and slot from the launch intent, loads the picture
 * with Picasso and hands the pick, save and delete buttons to listener objects. A picked image
 * passes through onActivityResult twice: first it is sent to uCrop, then the cropped file is
 * decoded into selectedBitmap and previewed. uploadPicture encodes that bitmap and starts a
 * UserActionTask, whose reply arrives in onResult, which stores the new picture name in the "user"
 * preferences, may show an interstitial and closes the screen.
 */
package com.project.fiveminutesdate.UserActivity;

import com.yalantis.ucrop.UCrop;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.fiveminutes.callbacks.MessageListener;
import gestures.ImageTouchListener;
import app.profile2.DeleteImageClickListener;
import app.profile2.PickImageClickListener;
import app.profile2.PictureLoadCallback;
import app.profile2.UploadPictureClickListener;

import com.google.firebase.auth.FirebaseAuth;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCropActivity;

import androidx.appcompat.app.AppCompatActivity;

import database.DataStore;
import database.DatabaseReference;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShowUserImage extends AppCompatActivity implements MessageListener, MoPubInterstitial.InterstitialAdListener {



    /**
     * Set to an empty string in the constructor rather than left null, so the equals checks in
     * onCreate and setPicture still work when no "pic" extra was passed.
     */
    public String picUrl;
    public ImageButton saveButton;
    /**
     * Created in onCreate, but given its layout and made non-cancelable only in modifiable mode;
     * uploadPicture shows it and onResult or the upload error path dismisses it.
     */
    public Dialog progressDialog;
    public Uri pickedUri;
    public Uri croppedUri;
    /**
     * Decoded from the uCrop output in onActivityResult; uploadPicture compresses it, so a save
     * before a finished crop finds it null.
     */
    public Bitmap selectedBitmap;

    public FirebaseAuth auth;
    public String encodedImage;
    public String username;
    /**
     * Taken from the "img" extra with default 0; slot 1 maps to the profil_picture preference, 2
     * and 3 to img2 and img3, and 0 matches none of them.
     */
    public int imageSlot;
    public ImageView userImage;
    public ImageButton uploadButton, deleteButton;
    public TextView deleteText;
    public ConstraintLayout modificationLayout;
    public SharedPreferences prefs;
    public MoPubInterstitial interstitialAd;


    public ShowUserImage() {
        picUrl="";

    }

    /**
     * Expects selectedBitmap and pickedUri to already be set by the pick and crop results. If
     * either is missing, the progress dialog closes with an error.
     */
    public static void uploadPicture(ShowUserImage showUserImage, int imageSlot) {
        // For any slot other than 2 or 3, imageChild keeps this initial value.
        String imageChild="";
        try {
            if (imageSlot==2)
            {
                imageChild ="img2";
            }
            if (imageSlot==3)
            {
                imageChild ="img3";
            }
            // The dialog is shown before encoding starts and stays up until onResult or the catch
            // below dismisses it.
            if(showUserImage.progressDialog!=null)
                showUserImage.progressDialog.show();
            try
            {

                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                // The already cropped image is encoded again as JPEG at quality 60; Base64.DEFAULT
                // then wraps the encoded text into lines of 76 characters.
                showUserImage.selectedBitmap.compress(Bitmap.CompressFormat.JPEG,60,baos);
                byte[] finalimg=baos.toByteArray();
                DatabaseReference filePath= DataStore.getInstance().getReference("Upload");
                showUserImage.encodedImage = Base64.encodeToString(finalimg, Base64.DEFAULT);

                // generated key used as the uploaded file's name
                final String key = filePath
                        .push().getKey();

                ContentResolver cR = showUserImage.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension comes from the MIME type of the originally picked content, not
                // from the cropped file; for example image/png gives "png".
                String extension = mime.getExtensionFromMimeType(cR.getType(showUserImage.pickedUri));
                UserActionTask uploadTask=new UserActionTask(showUserImage,showUserImage.encodedImage,
                        key+"."+extension,imageChild);
                // Registering this activity routes the task's reply to onResult.
                uploadTask.listener = showUserImage;
                uploadTask.execute("update_secondary_picture");
            }
            catch(Exception e){
                e.printStackTrace();
                // Dismissing here matters because the dialog is non-cancelable and the user could
                // not close it otherwise.
                showUserImage.progressDialog.dismiss();
                Toast.makeText(showUserImage, "Error Occured, Try Again!", Toast.LENGTH_SHORT).show(); }
        }
        catch (Exception e){
            // The outer catch only logs, so no message reaches the user from this path.
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the gallery pick; a result without a data URI falls through to the "No
        // Image selected" branch.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            pickedUri =data.getData();

            // Every crop writes to the same file in the cache directory, overwriting the previous
            // result.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "destination.jpg"));

            Intent uCropIntent = new Intent();
            Bundle data1 = new Bundle();
            data1.putParcelable(UCrop.EXTRA_INPUT_URI, pickedUri);
            data1.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);
            // The output is capped at 1080 by 1500 pixels and saved at quality 50, with a free
            // aspect ratio and the app's colors in uCrop's bars.
            data1.putInt("com.yalantis.ucrop.MaxSizeX", 1080);
            data1.putInt("com.yalantis.ucrop.MaxSizeY", 1500);
            Bundle options1 = new Bundle();
            options1.putInt("com.yalantis.ucrop.CompressionQuality", 50);
            options1.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
            options1.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
            options1.putInt("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.colorPrimaryDark));
            options1.putInt("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.colorPrimary));
            options1.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Customize Image");
            // putAll merges the options into the same bundle, so the input URI, output URI and
            // options all reach UCropActivity as plain extras.
            data1.putAll(options1);

            uCropIntent.setClass(ShowUserImage.this, UCropActivity.class);
            uCropIntent.putExtras(data1);

            startActivityForResult(uCropIntent,UCrop.REQUEST_CROP);
        }
        else if ((requestCode==UCrop.REQUEST_CROP)&&(resultCode==RESULT_OK))
        {

            try {
                // This is the destinationUri passed in the crop request above.
                croppedUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
                userImage.setImageBitmap(selectedBitmap);

            } catch (Exception e) {
                // A decode failure only logs, leaving the preview and selectedBitmap as they were.
                e.printStackTrace();
            }
        }
        else
        {
            // Reached by any other result, including a cancelled pick and a cancelled or failed
            // crop.
            Toast.makeText(this, "No Image selected!", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_image);

        // username is read only together with "pic", so without that extra the toolbar title is
        // set to null.
        if (getIntent().hasExtra("pic"))
        {
            picUrl=getIntent().getStringExtra("pic");
            username = getIntent().getStringExtra("username");
        }

        auth = FirebaseAuth.getInstance();

        userImage = findViewById(R.id.user_image_large);

        final String userId = auth.getUid();

        DataStore.getInstance().getReference("Users");
        DataStore.getInstance().getReference("InterstitialSetImage").child(userId);
        ProgressBar loading = findViewById(R.id.load_image);
        modificationLayout = findViewById(R.id.modificationLayout);
        progressDialog=new Dialog(this);
        saveButton = findViewById(R.id.save_image);
        prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);

        uploadButton = findViewById(R.id.upload_image);
        deleteButton = findViewById(R.id.delete_image);
        deleteText = findViewById(R.id.delete_text);



        // ImageTouchListener gets the activity and handles touches on the enlarged image.
        userImage.setOnTouchListener(new ImageTouchListener(ShowUserImage.this));

        setPicture(picUrl,userImage);

        Toolbar toolbar = findViewById(R.id.toolbar_image_large);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {

            ab.setDisplayShowTitleEnabled(false);
            TextView title = toolbar.findViewById(R.id.user_user_large);
            title.setText(username);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }


        // The mere presence of "modifiable" enables editing; without it the screen stays view-only
        // and uploadPicture is never wired to a button.
        if (getIntent().hasExtra("modifiable"))
        {
            imageSlot = getIntent().getIntExtra("img",0);

            progressDialog.setContentView(R.layout.layout_withoutad);
            // Non-cancelable so the back key cannot close it during an upload.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow()!=null)
                progressDialog.getWindow().
                        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            modificationLayout.setVisibility(View.VISIBLE);

            // Delete is offered only for slots 2 and 3 that already hold a picture, so slot 1 can
            // never be deleted from here.
            if ((imageSlot== 2 || imageSlot==3) && !picUrl.equals(""))
            {
                deleteButton.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new DeleteImageClickListener(this));
            }

            saveButton.setOnClickListener(new UploadPictureClickListener(ShowUserImage.this));
            uploadButton.setOnClickListener(new PickImageClickListener(ShowUserImage.this));
        }

        interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setInterstitialAdListener(this);
        // The ad loads up front so that onResult can show it at once if it is ready.
        interstitialAd.load();

    }

    private void setPicture(String picUrl, ImageView userImage) {
        try {
            // A non-empty URL gets the square placeholder while Picasso loads; an empty URL or any
            // thrown exception gets the blank portrait.
            if (!picUrl.equals(""))
            {
                RequestCreator pictureLoad= Picasso.get()
                        .load(picUrl);
                pictureLoad.placeholder(R.drawable.com_facebook_profile_picture_blank_square);
                pictureLoad.into(userImage,new PictureLoadCallback(this,picUrl,userImage));

            }
            else
            {userImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);}
        } catch (Exception e) {
            userImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }

        // Returning true marks every menu item as handled, not only Home.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }

    /**
     * The server reply decides the outcome. Only a reply containing "success" or exactly equal to
     * "deleted" reaches finish(); any other reply closes the progress dialog, shows an error and
     * leaves the screen open.
     */
    @Override
    public void onResult(String picture) {
        if (picture.contains("success"))
        {
            if (imageSlot==1)
            {
                // parts[1] is the text between the first and second "#"; for example
                // "success#abc.jpg" stores "abc.jpg" under profil_picture.
                String[] parts = picture.split("#");
                prefs.edit().putString("profil_picture",parts[1]).apply();
            }
            else if (imageSlot==2)
            {
                String[] parts = picture.split("#");
                prefs.edit().putString("img2",parts[1]).apply();
            }
            else if (imageSlot==3)
            {
                String[] parts = picture.split("#");
                prefs.edit().putString("img3",parts[1]).apply();
            }

            // With slot 0 no branch above matches, so nothing is saved, yet the dialog still
            // closes and finish() still runs.
            progressDialog.dismiss();
            Toast.makeText(this, "Updated Successfully", Toast.LENGTH_SHORT).show();

            // The ad is shown only if it has finished loading; finish() runs right after in either
            // case.
            if (interstitialAd.isReady())
                interstitialAd.show();

        }
        else if (picture.equals("deleted"))
        {
            // Only slots 2 and 3 have a stored entry to clear; for other slots just the toast and
            // the finish happen.
            if (imageSlot==2)
            {
                prefs.edit().putString("img2","").apply();

            }
            else if (imageSlot==3)
            {
                prefs.edit().putString("img3","").apply();

            }
            Toast.makeText(this, "Image Deleted!", Toast.LENGTH_SHORT).show();

            if (interstitialAd.isReady())
                interstitialAd.show();

        }
        else
        {
            progressDialog.dismiss();
            Toast.makeText(this, "Error Occured, Try Again!", Toast.LENGTH_SHORT).show();
            // Returning here skips finish(), so the user stays on the screen and can try again.
            return;
        }

        finish();



    }
}
