/*
 * Receives the Graph "me" response requested by AuthenticationHolder and reads its first_name
 * field. The field is taken from response.getJSONObject(), not from the json argument. If the
 * field is missing, the JSONException is only printed.
 */
package app.auth.listeners;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    public final AuthenticationHolder holder;

    public ProfileRequestCallback(AuthenticationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted(JSONObject json, GraphResponse response) {
        JSONObject responseJson = response.getJSONObject();
        try {
            responseJson.getString("first_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
