/*
 * Ad SDK initialization callback for the likers screen; the constructor and the callback ignore
 * their input and do nothing.
 */
package app.comments;

import com.mopub.common.SdkInitializationListener;
import com.project.fiveminutesdate.PublicPosts.PostLikes;

/**
 * The likers screen shows no ad of its own.
 */
public class PostLikesAdsInitListener implements SdkInitializationListener {
    public PostLikesAdsInitListener(PostLikes activity) {
    }

    @Override
    public void onInitializationFinished() {
    }
}
