package app.profile;

import network.RequestCallbacks;
import network.RequestError;

public class FeaturedErrorListener implements RequestCallbacks.ErrorCallback {

    public FeaturedErrorListener(ProfileActivity activity) {
    }

    @Override
    public void onErrorResponse(RequestError error) {

    }
}
