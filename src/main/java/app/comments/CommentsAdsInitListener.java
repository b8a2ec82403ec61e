/*
 * Ad SDK initialization callback for the comments screen; when the SDK reports ready, it loads the
 * activity's banner.
 */
package app.comments;

import com.mopub.common.SdkInitializationListener;
import com.project.fiveminutesdate.PublicPosts.CommentsActivity;

/**
 * The banner was asked for before the ad SDK was ready; ask again once it is.
 */
public class CommentsAdsInitListener implements SdkInitializationListener {
    public final CommentsActivity activity;

    public CommentsAdsInitListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationFinished() {
        // bannerAd must already be assigned when this runs, or this call throws.
        activity.bannerAd.loadAd();
    }
}
