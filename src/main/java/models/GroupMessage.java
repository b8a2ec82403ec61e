/*
 * Holds one group message with its sender's profile flattened into the same object, unlike
 * Comment, which nests a UserProfile.
 */
package models;

/**
 * One message of a group chat, with the profile of its sender.
 */
public class GroupMessage {
    /**
     * The sender's name is in username; there is no mode or points field, so a full UserProfile
     * cannot be filled from this class without defaults.
     */
    public String id, text, groupId, uid, time, picture, username, dateOfBirth, description, latitude, longitude,
            lastSeen, allowed, nativeLanguage, interestedLanguage, joinDate, gender;

    /**
     * Seventeen strings in a row let a swapped argument compile silently; callers must follow this
     * exact order, with gender last.
     */
    public GroupMessage(String id, String text, String groupId, String uid, String time, String picture,
                        String username, String dateOfBirth, String description, String latitude, String longitude,
                        String lastSeen, String allowed, String nativeLanguage, String interestedLanguage,
                        String joinDate, String gender) {
        this.id = id;
        this.text = text;
        this.groupId = groupId;
        this.uid = uid;
        this.time = time;
        this.picture = picture;
        this.username = username;
        this.dateOfBirth = dateOfBirth;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.lastSeen = lastSeen;
        this.allowed = allowed;
        this.nativeLanguage = nativeLanguage;
        this.interestedLanguage = interestedLanguage;
        this.joinDate = joinDate;
        this.gender = gender;
    }
}
