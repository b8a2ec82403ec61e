/*
 * Pairs the comment's own four fields with an author profile built from flat constructor
 * arguments.
 */
package models;

/**
 * A comment on a post with the profile of its author.
 */
public class Comment {
    public String commentId, postId, commentContent, timestamp;
    public UserProfile author;

    public Comment(String commentId, String postId, String commentContent, String timestamp, String uid, String name,
                   String dateOfBirth, String picture, String description, String gender, String latitude,
                   String longitude, String lastSeen, String allowed, String nativeLanguage,
                   String interestedLanguage, String mode, String joinDate, String points) {
        this.commentId = commentId;
        this.postId = postId;
        this.commentContent = commentContent;
        this.timestamp = timestamp;
        // Each Comment gets its own new UserProfile; the fifteen trailing arguments pass through
        // in UserProfile's constructor order, so a slip in the caller's order lands in the wrong
        // author field.
        this.author = new UserProfile(uid, name, dateOfBirth, picture, description, gender, latitude, longitude,
                lastSeen, allowed, nativeLanguage, interestedLanguage, mode, joinDate, points);
    }
}
