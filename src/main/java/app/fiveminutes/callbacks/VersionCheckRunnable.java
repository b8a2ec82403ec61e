package app.fiveminutes.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.MainPage;

import r9.o0_2;

public class VersionCheckRunnable implements Runnable {

    public final MainPage page;

    public VersionCheckRunnable(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            PackageInfo pInfo = this.page.getPackageManager().getPackageInfo(this.page.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            m9.n_2 database = m9.h_2.a().b("AppVersion");
            m9.p_2 eventListener = new m9.p_2() {

                @Override
                public void b(m9.a_2 dataSnapshot) {
                    dataSnapshot.b.e("version");
                    final int version = v9.a_2.b(z9.i_2.d(dataSnapshot.a.h.I(new r9.h_2("version"))).h.getValue(),
                            Integer.class).intValue();

                    if (version > versionCode) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(page);
                        AlertController.AlertParams params = dialog.a;
                        params.e = "New Update!";
                        params.g = "There's a new update available on the store, this available will not be working!.";
                        DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + page.getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + page.getPackageName())));
                                }
                            }
                        };
                        params.h = "Update Now";
                        params.i = updateListener;
                        params.n = false;

                        dialog.i();
                    }
                }

                @Override
                public void a(m9.b_2 databaseError) {

                }
            };

            // Listens for a single value and removes itself afterwards
            database.a(new o0_2(database.a, new m9.l_2(database, eventListener), database.c()));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
