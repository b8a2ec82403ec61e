/*
 * Compares the installed app's versionCode with the value at AppVersion/version in the DataStore.
 * When the stored value is higher, it shows a dialog whose only way out is opening the store
 * listing. run reads the local version first and then registers a single-value listener, so the
 * comparison and the dialog happen later in that callback, not inside run.
 */
package app.fiveminutes.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.MainPage;

import database.DataSnapshot;
import database.DataStore;
import database.DatabaseError;
import database.DatabaseReference;
import database.ValueEventListener;

public class VersionCheckRunnable implements Runnable {

    public final MainPage page;

    public VersionCheckRunnable(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            PackageInfo pInfo = this.page.getPackageManager().getPackageInfo(this.page.getPackageName(), 0);
            // The listener below captures this value; the anonymous class needs it to be
            // effectively final.
            int versionCode = pInfo.versionCode;

            DatabaseReference database = DataStore.getInstance().getReference("AppVersion");
            ValueEventListener eventListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final int version = dataSnapshot.child("version").getValue(Integer.class).intValue();

                    // For example, installed 12 and stored 13 shows the dialog, while 13 against
                    // 13 or a lower stored value shows nothing.
                    if (version > versionCode) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(page);
                        dialog.setTitle("New Update!");
                        dialog.setMessage("There's a new update available on the store, this available will not be working!.");
                        DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // The market scheme opens the store app; when no activity
                                    // handles it, the web listing for the same package id opens
                                    // instead.
                                    page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + page.getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + page.getPackageName())));
                                }
                            }
                        };
                        dialog.setPositiveButton("Update Now", updateListener);
                        // Not cancelable, so back presses and outside taps don't close it; the
                        // positive button is its only action.
                        dialog.setCancelable(false);

                        dialog.show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            // Listens for a single value and removes itself afterwards
            database.addListenerForSingleValueEvent(eventListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
