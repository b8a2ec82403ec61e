/*
 * Dexter callback for the RequestPermission screen; only the grant path does anything, calling
 * openNextScreen.
 */
package sc;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.project.fiveminutesdate.Settings.RequestPermission;

/**
 * A granted location permission moves on from the permission screen; a denial leaves it showing.
 */
public class LocationGrantListener implements PermissionListener {
    public final RequestPermission activity;

    public LocationGrantListener(RequestPermission activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.openNextScreen();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continuing right away asks the system again without showing any explanation first;
        // Dexter waits until one of the token's methods is called.
        token.continuePermissionRequest();
    }
}
