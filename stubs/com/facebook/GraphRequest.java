/*
 * Stand-in for the Facebook SDK's GraphRequest. The "me" request answers the requested fields of
 * the logged-in Profile (id, name, first_name) on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    final AccessToken token;
    final GraphJSONObjectCallback callback;
    Bundle parameters = new Bundle();

    GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the held Profile with no network call, unlike the Facebook SDK, which queries
     * the Graph API; no token or profile gives an empty object.
     */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        Profile profile = Profile.current;
        try {
            if (token != null && profile != null) {
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    String value = field.equals("id") ? profile.id : field.equals("name") ? profile.name
                            : field.equals("first_name") ? profile.firstName : null;
                    if (value != null) {
                        me.put(field, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}
