/*
 * Volley JSON response callback for the group conversation; it stores nothing and takes no action
 * on a response.
 */
package app.groupchat.handlers;

import com.android.volley.Response;
import com.project.fiveminutesdate.GroupChat.GroupConversation;

import org.json.JSONObject;

public class ConversationResponseListener implements Response.Listener<JSONObject> {
    public ConversationResponseListener(GroupConversation conversation) {
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
