package app.fiveminutes.callbacks;

import android.Manifest;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.karumi.dexter.Dexter;
import com.project.fiveminutesdate.MainPage;

import app.tasks.rq;

import r6.t_2;

public class LocationResultListener implements a8.d_2<Location> {

    public final MainPage page;

    public LocationResultListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void g(a8.i_2<Location> completedTask) {
        if (completedTask.n()) {
            page.location = completedTask.j();
            if (page.location != null) {
                double latitude = page.location.getLatitude();
                double longitude = page.location.getLongitude();
                MainPage.saveLocation(page, latitude, longitude);
            } else {

                LocationRequest locationRequest = new LocationRequest();
                locationRequest.p = true;
                locationRequest.e0(10000);
                LocationRequest.g0(5000);
                locationRequest.k = true;
                locationRequest.j = 5000;
                locationRequest.f0(100);
                u7.b_2 callback = new u7.b_2() {
                    @Override
                    public void a(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        page.location = locationResult.h.size() == 0 ? null : locationResult.h.get(locationResult.h.size() - 1);


                        double lat = 0.0;
                        double lon = 0.0;
                        if (page.location != null) {
                            lat = page.location.getLatitude();
                            lon = page.location.getLongitude();
                        }

                        MainPage.saveLocation(page, lat, lon);
                    }
                };
                page.locationCallbackState = callback;

                // Registers the callback for location updates on the current looper
                u7.a_2 client = page.locationCallback;
                zzba requestWrapper = new zzba(locationRequest, zzba.s, null, false, false, false, null, false, false,
                        null, Long.MAX_VALUE);
                com.google.android.gms.common.internal.i_2.j(Looper.myLooper() != null,
                        "Can't create handler inside thread that has not called Looper.prepare()");
                Looper looper = Looper.myLooper();
                String simpleName = u7.b_2.class.getSimpleName();
                com.google.android.gms.common.internal.i_2.h(looper, "Looper must not be null");
                com.google.android.gms.common.api.internal.e_2 listenerHolder = new com.google.android.gms.common.api.internal.e_2<>(
                        looper, callback, simpleName);
                com.google.android.gms.location.a_2 unregisterCall = new com.google.android.gms.location.a_2(client,
                        listenerHolder);
                rq registerCall = new rq(client, unregisterCall, callback, null, requestWrapper, listenerHolder);
                com.google.android.gms.common.api.internal.g_2 registrationBuilder = new com.google.android.gms.common.api.internal.g_2<>(
                        null);
                registrationBuilder.a = registerCall;
                registrationBuilder.b = unregisterCall;
                registrationBuilder.c = listenerHolder;
                registrationBuilder.d = 2436;
                com.google.android.gms.common.internal.i_2.b(true, "Must set unregister function");
                com.google.android.gms.common.internal.i_2.b(registrationBuilder.c != null, "Must set holder");
                com.google.android.gms.common.api.internal.e_2.a_2 listenerKey = registrationBuilder.c.c;
                com.google.android.gms.common.internal.i_2.h(listenerKey, "Key must not be null");
                com.google.android.gms.common.api.internal.e_2 holder = registrationBuilder.c;
                int methodKey = registrationBuilder.d;
                t_2 registerMethod = new t_2(registrationBuilder, holder, null, true, methodKey);
                com.google.android.gms.common.api.internal.t_2 unregisterMethod = new com.google.android.gms.common.api.internal.t_2(
                        registrationBuilder, listenerKey);
                Runnable onConnectionSuspended = r6.s_2.h;
                com.google.android.gms.common.internal.i_2.h(holder.c, "Listener has already been released.");
                com.google.android.gms.common.api.internal.c_2 apiManager = client.j;
                a8.j_2<Void> taskSource = new a8.j_2<>();
                apiManager.b(taskSource, methodKey, client);
                w_2 registration = new w_2(new r6.r_2(registerMethod, unregisterMethod, onConnectionSuspended),
                        taskSource);
                Handler handler = apiManager.u;
                handler.sendMessage(handler.obtainMessage(8, new r6.q_2(registration, apiManager.p.get(), client)));
            }
        } else {
            Dexter.withActivity(page)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new LocationPermissionListener(page)).check();
        }
    }
}
