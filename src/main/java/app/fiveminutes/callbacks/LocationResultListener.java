/*
 * Handles the result of a location lookup for the main page and saves the position through
 * MainPage.saveLocation. A non-null location is saved at once. A null one starts continuous
 * high-accuracy updates whose callback saves each new fix. A failed task is treated as a
 * permission problem and starts a Dexter check for ACCESS_FINE_LOCATION with
 * LocationPermissionListener.
 */
package app.fiveminutes.callbacks;

import android.Manifest;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.project.fiveminutesdate.MainPage;

public class LocationResultListener implements OnCompleteListener<Location> {

    public final MainPage page;

    public LocationResultListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void onComplete(Task<Location> completedTask) {
        if (completedTask.isSuccessful()) {
            page.location = completedTask.getResult();
            if (page.location != null) {
                double latitude = page.location.getLatitude();
                double longitude = page.location.getLongitude();
                MainPage.saveLocation(page, latitude, longitude);
            } else {

                // The intervals are in milliseconds: a fix is asked for about every 10 seconds and
                // accepted as often as every 5 seconds.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(10000);
                locationRequest.setFastestInterval(5000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Updates repeat, so saveLocation runs again for every fix, not just once.
                LocationCallback callback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        page.location = locationResult.getLastLocation();


                        // If the result carries no last location, the position saved is 0.0, 0.0.
                        double lat = 0.0;
                        double lon = 0.0;
                        if (page.location != null) {
                            lat = page.location.getLatitude();
                            lon = page.location.getLongitude();
                        }

                        MainPage.saveLocation(page, lat, lon);
                    }
                };
                // The callback is kept on the page because removeLocationUpdates needs this same
                // object to stop the updates.
                page.locationCallback = callback;

                // Registers the callback for location updates on the current looper
                page.locationClient.requestLocationUpdates(locationRequest, callback, Looper.myLooper());
            }
        } else {
            Dexter.withActivity(page)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new LocationPermissionListener(page)).check();
        }
    }
}
