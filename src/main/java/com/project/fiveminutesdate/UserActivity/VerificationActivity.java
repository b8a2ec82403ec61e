/*
 * Lets the user pick an image and shows it in the preview. On Send, it shows a blocking loading
 * dialog and runs ImageUploadRunnable with this activity. The photo, its uri, the encoded string,
 * the preferences, the dialog and the ad are public fields, reachable through the activity that
 * runnable receives.
 */
package com.project.fiveminutesdate.UserActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.mopub.mobileads.MoPubInterstitial;
import com.project.fiveminutesdate.R;

import app.auth.listeners.WindowUtil;
import app.profile2.ImageUploadRunnable;

/**
 * Sends a photo of myself for the moderators to compare with my profile.
 */
public class VerificationActivity extends AppCompatActivity {
    public Bitmap photoBitmap;
    public Uri imageUri;
    /** The photo as Base64 JPEG, as it is sent. */
    public String encodedPhoto;
    public FirebaseAuth auth;
    public Dialog loadingDialog;
    public SharedPreferences prefs;
    public MoPubInterstitial interstitialAd;
    public ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        auth = FirebaseAuth.getInstance();
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        preview = findViewById(R.id.verification_photo);
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.layout_withoutad);
        // Not cancelable, so the dialog stays until code dismisses it.
        loadingDialog.setCancelable(false);
        // A transparent window background means only the dialog's layout shows.
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, loadingDialog.getWindow());
        interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        // Loaded up front so the interstitial can be ready later.
        interstitialAd.load();
        // Request code 1 is the code onActivityResult checks.
        findViewById(R.id.pick_verification_photo).setOnClickListener(v -> startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select Picture"), 1));
        findViewById(R.id.send_verification_photo).setOnClickListener(v -> {
            // Send only warns until a photo has been picked and decoded.
            if (photoBitmap == null) {
                Toast.makeText(this, "Pick a photo of yourself first", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingDialog.show();
            // run() is a plain call on the main thread; no new thread is started here.
            new ImageUploadRunnable(this).run();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                imageUri = data.getData();
                // imageUri is set before decoding, so if decoding throws, it points at the new
                // pick while photoBitmap keeps any earlier photo.
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                preview.setImageBitmap(photoBitmap);
            } catch (Exception e) {
                Toast.makeText(this, "No Image selected!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
