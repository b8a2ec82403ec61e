/*
 * Handles the Dexter check for the location permission started by LocationResultListener. A grant
 * reruns the main page's onStart. A denial sends the user to the RequestPermission screen.
 */
package app.fiveminutes.callbacks;

import android.content.Intent;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.Settings.RequestPermission;

public class LocationPermissionListener implements PermissionListener {

    public final MainPage page;

    public LocationPermissionListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // Both branches open RequestPermission; only a denial that is not permanent also finishes
        // the main page, while a permanent one leaves it on the back stack.
        if (permissionDeniedResponse.isPermanentlyDenied()) {
            page.startActivity(new Intent(page, RequestPermission.class));
        } else {
            page.startActivity(new Intent(page, RequestPermission.class));
            page.finish();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        page.onStart();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continues straight to the system prompt without showing any rationale.
        permissionToken.continuePermissionRequest();
    }
}
