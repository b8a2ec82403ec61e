/*
 * Serializable user record shared by chats, comments and the signed-in user; the two factories
 * build it from stored preferences or a server JSON object, and the distance methods compare this
 * user's stored coordinates with another point.
 */
package models;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user as the server and the local screens know it. The no-arg constructor is for values read
 * back from the realtime database.
 */
public class UserProfile implements Serializable {
    /**
     * Mean Earth radius for the haversine formula; miles are kilometres divided by the exact
     * international mile length.
     */
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double KM_PER_MILE = 1.609344;

    public String uid, name, dateOfBirth, picture, description, gender, latitude, longitude, lastSeen,
            allowed, nativeLanguage, interestedLanguage, mode, joinDate, points;

    public UserProfile() {
    }

    public UserProfile(String uid, String name, String dateOfBirth, String picture, String description, String gender,
                       String latitude, String longitude, String lastSeen, String allowed, String nativeLanguage,
                       String interestedLanguage, String mode, String joinDate, String points) {
        this.uid = uid;
        this.name = name;
        this.dateOfBirth = dateOfBirth;
        this.picture = picture;
        this.description = description;
        this.gender = gender;
        this.latitude = latitude;
        this.longitude = longitude;
        this.lastSeen = lastSeen;
        this.allowed = allowed;
        this.nativeLanguage = nativeLanguage;
        this.interestedLanguage = interestedLanguage;
        this.mode = mode;
        this.joinDate = joinDate;
        this.points = points;
    }

    /**
     * The signed-in user as this device stored them in the "user" preferences.
     */
    public static UserProfile fromPreferences(String uid, SharedPreferences prefs) {
        // Every key has a default, so a fresh device still yields a full profile; latitude and
        // longitude default to "0" so distanceKm can parse them.
        return new UserProfile(uid, prefs.getString("username", ""), prefs.getString("date_of_birth", ""),
                prefs.getString("profil_picture", ""), prefs.getString("description", ""), prefs.getString("gender", ""),
                prefs.getString("latitude", "0"), prefs.getString("longitude", "0"), prefs.getString("last_seen", ""),
                prefs.getString("allowed", "yes"), prefs.getString("native_language", "English"),
                prefs.getString("interested_language", ""), prefs.getString("profil_mode", "public"),
                prefs.getString("join_date", ""), prefs.getString("points", "8"));
    }

    /**
     * A user as the server lists one: the 13 profile keys, with mode and points when it sends them.
     */
    public static UserProfile fromJson(JSONObject o) throws JSONException {
        // getString throws JSONException when a key is missing, so those thirteen are required;
        // mode and points fall back to "public" and "4", unlike the "8" used for preferences.
        return new UserProfile(o.getString("uid"), o.getString("name"), o.getString("birthdate"), o.getString("picture"),
                o.getString("description"), o.getString("gender"), o.getString("latitude"), o.getString("longitude"),
                o.getString("last_seen"), o.getString("allowed"), o.getString("language"), o.getString("interested_lang"),
                o.optString("mode", "public"), o.getString("join_date"), o.optString("points", "4"));
    }

    /**
     * Great-circle distance from this user's location to the given point, in kilometres.
     */
    public double distanceKm(double otherLatitude, double otherLongitude) {
        // Coordinates are stored as strings and parsed on each call; a value that is not a number
        // throws NumberFormatException.
        double lat1 = Math.toRadians(Double.parseDouble(latitude));
        double lat2 = Math.toRadians(otherLatitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(otherLongitude - Double.parseDouble(longitude));
        // Haversine term: one degree of latitude apart on the same meridian gives a ≈ 7.615e-5, so
        // the result is 2 × 6371 × asin(0.008727) ≈ 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Clamping sqrt(a) to 1 keeps asin defined when rounding pushes it just above 1 for nearly
        // opposite points.
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public double distanceMiles(double otherLatitude, double otherLongitude) {
        // The same distance divided by 1.609344, so 111.19 km becomes about 69.09 miles.
        return distanceKm(otherLatitude, otherLongitude) / KM_PER_MILE;
    }
}
