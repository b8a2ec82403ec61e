/*
 * A post being sent, holding the author's uid, the text and the image.
 */
package models;

import database.DataStore;

/**
 * A post being published; it gets a new push key as its id.
 */
public class PostData {
    public String postId, uid, postContent, image;

    public PostData(String uid, String postContent, String utcNow, String timestamp, String image) {
        // The id comes from the "Posts" reference's push() at construction.
        this.postId = DataStore.getInstance().getReference("Posts").push().getKey();
        this.uid = uid;
        this.postContent = postContent;
        this.image = image;
    }
}
