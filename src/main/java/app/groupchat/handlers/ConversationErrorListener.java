/*
 * Volley error callback for the group conversation; the constructor keeps no reference, and an
 * error response is ignored.
 */
package app.groupchat.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.project.fiveminutesdate.GroupChat.GroupConversation;

public class ConversationErrorListener implements Response.ErrorListener {
    public ConversationErrorListener(GroupConversation conversation) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
