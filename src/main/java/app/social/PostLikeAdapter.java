/*
 * Shows the users who liked a post using UserLikesAdapter's rows. The double cast passes the same
 * list through as List<Object>, unchanged.
 */
package app.social;

import com.project.fiveminutesdate.PublicPosts.PostLikes;

import java.util.ArrayList;
import java.util.List;

import models.UserProfile;

/**
 * The users who liked a post: the same rows as the likes grid.
 */
public class PostLikeAdapter extends UserLikesAdapter {
    @SuppressWarnings("unchecked")
    public PostLikeAdapter(PostLikes activity, ArrayList<UserProfile> likers) {
        super(activity, (List<Object>) (List<?>) likers);
    }
}
