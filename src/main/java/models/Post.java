/*
 * Serializable post row with no constructor, so callers set fields one by one; the second line of
 * fields holds the author's profile.
 */
package models;

import java.io.Serializable;

/**
 * A public post with the profile of its author.
 */
public class Post implements Serializable {
    public String postId, content, postedImageUrl, timestamp, likeCount, commentsCount, verified, confirmed;
    public String userId, name, birthDate, postImageUrl, description, gender, latitude, longitude, lastSeen, allowed,
            nativeLanguage, interestedLanguage, mode, joinDate, points;
}
