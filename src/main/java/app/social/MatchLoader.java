/*
 * Shows matched users using UserLikesAdapter's rows. The double cast passes the same profile list
 * through as List<Object>, so adapter and caller share one list.
 */
package app.social;

import com.project.fiveminutesdate.UserActivity.MatchesActivity;

import java.util.ArrayList;
import java.util.List;

import models.UserProfile;

/**
 * The grid of matched users: the same rows as the likes grid.
 */
public class MatchLoader extends UserLikesAdapter {
    @SuppressWarnings("unchecked")
    public MatchLoader(MatchesActivity activity, ArrayList<UserProfile> matches) {
        super(activity, (List<Object>) (List<?>) matches);
    }
}
