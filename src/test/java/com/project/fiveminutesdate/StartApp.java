/*
 * Drives the app the way a launcher tap would. It starts SplashScreen with a MAIN/LAUNCHER intent
 * inside Robolectric, lets Device.follow open every in-app activity the app asks for in turn, and
 * prints the class of the last one and the visible texts of its window. The optional signed-in
 * setup must come before start, because follow runs the whole chain of screens at once.
 */
package com.project.fiveminutesdate;

import android.app.Activity;
import android.content.Intent;

import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import harness.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import database.DataStore;

/**
 * The start command (see README): launches the app's launcher activity against the backend
 * replacement and follows the app to the screen it reaches, then prints that screen and its texts.
 * With -Dstart.signedIn=true the device already has a signed-in user whom the backend knows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        try {
            // Boolean.getBoolean reads a JVM system property, not an environment variable; any
            // value other than true (ignoring case) skips this setup.
            if (Boolean.getBoolean("start.signedIn")) {
                String uid = device.signIn("demo-google-token", "Demo User");
                device.register(uid, "Demo", "female", "1995-06-15", "33.5731", "-7.5898");
                // These steps give the same stored AppVersion version and fine-location permission
                // that StartTest sets up before it expects MainPage.
                DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
                org.robolectric.Shadows.shadowOf(device.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            device.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            Activity reached = device.follow();
            System.out.println("Screen reached: " + reached.getClass().getSimpleName());
            for (String text : Device.texts(reached.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            // Runs even when start or follow throws, so the backend is stopped and the AsyncTask
            // executor override is reset.
            device.close();
        }
    }
}
