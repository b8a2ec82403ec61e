/*
 * Asks for fine location permission and, once it is held, moves on to either the first-run
 * explanation screen or the main page. The button starts a Dexter permission check with a
 * LocationGrantListener built on this activity. onResume tests the permission every time the
 * screen returns to the foreground and calls openNextScreen when it is granted.
 */
package com.project.fiveminutesdate.Settings;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.karumi.dexter.Dexter;
import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import sc.LocationGrantListener;

public class RequestPermission extends AppCompatActivity {

    public SharedPreferences firstTimePrefs;

    public final void openNextScreen() {

        Intent intent;

        // A missing key counts as a first run, so the explanation screen opens until false is
        // stored under first_time.
        if (firstTimePrefs.getBoolean("first_time", true)) {
            intent = new Intent(RequestPermission.this, ExplanationActivity.class);
        } else {
            intent = new Intent(RequestPermission.this, MainPage.class);
        }

        startActivity(intent);
        // Finishing keeps the permission screen off the back stack.
        finish();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_permission);

        // Must be set here because onResume runs after onCreate and may call openNextScreen, which
        // reads it.
        firstTimePrefs = getSharedPreferences("first_time", MODE_PRIVATE);

        Button allow = findViewById(R.id.allow_location);

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestPermission.this.requestPermission();
            }
        });

    }

    private void requestPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new LocationGrantListener(this)).check();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate, so a user who already holds
        // the permission skips straight past this screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            openNextScreen();
        }
    }

}
