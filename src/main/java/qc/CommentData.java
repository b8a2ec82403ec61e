/*
 * Holds the ids and text of a comment being sent; the caller supplies commentId, nothing is
 * generated here.
 */
package qc;

/**
 * A comment being submitted.
 */
public class CommentData {
    public String commentId, uid, postId, commentContent;

    public CommentData(String commentId, String uid, String postId, String commentContent) {
        this.commentId = commentId;
        this.uid = uid;
        this.postId = postId;
        this.commentContent = commentContent;
    }
}
