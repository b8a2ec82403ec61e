/*
 * Checks the two launch paths from SplashScreen, each on a fresh Device. With nothing on the
 * device, the app must end on Authentication and show its Google button. With a signed-in user
 * registered on the backend, a stored AppVersion version and the fine-location permission, it must
 * end on MainPage.
 */
package com.project.fiveminutesdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.project.fiveminutesdate.Authentication.Authentication;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import database.DataStore;
import harness.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void freshInstallReachesSignIn() throws Exception {
        device.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(Authentication.class, device.follow().getClass());
        // texts skips views that are not VISIBLE and empty texts, so this proves the label is
        // actually shown.
        assertTrue(Device.texts(device.current.getWindow().getDecorView()).contains("Sign in with Google"));
    }

    @Test
    public void signedInKnownUserReachesMainPage() throws Exception {
        String uid = device.signIn("token-a", "Ana Maria");
        device.register(uid, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
        org.robolectric.Shadows.shadowOf(device.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // All setup above must precede start, because follow runs the whole chain of screens at
        // once.
        device.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainPage.class, device.follow().getClass());
    }
}
