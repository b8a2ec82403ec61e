/*
 * Click handler that copies the author fields carried in the shown post into a UserProfile and
 * opens the profile screen with it as the "user" extra.
 */
package app.comments;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.UserActivity.UserProfil;

import models.Post;
import models.UserProfile;

/**
 * Opens the profile of the post's author.
 */
public class OpenProfileClickListener implements View.OnClickListener {
    public final CommentsActivity activity;

    public OpenProfileClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Post post = activity.post;
        // The arguments are positional, so their order must match the UserProfile constructor; a
        // reordered pair of same-typed values would compile and pass wrong data.
        UserProfile author = new UserProfile(post.userId, post.name, post.birthDate, post.postImageUrl, post.description,
                post.gender, post.latitude, post.longitude, post.lastSeen, post.allowed, post.nativeLanguage,
                post.interestedLanguage, post.mode, post.joinDate, post.points);
        activity.startActivity(new Intent(activity, UserProfil.class).putExtra("user", author));
    }
}
