/*
 * Holds a pending verification as eight strings: the uid, the verification picture, the profile
 * picture and the display details, with age and coordinates kept as text too.
 */
package models;

/**
 * A user waiting for the moderators to check the photo sent for verification.
 */
public class VerificationRequest {
    public String uid, verifyImage, profilePic, name, gender, age, latitude, longitude;

    public VerificationRequest(String uid, String verifyImage, String profilePic, String name, String gender,
                               String age, String latitude, String longitude) {
        this.uid = uid;
        this.verifyImage = verifyImage;
        this.profilePic = profilePic;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
