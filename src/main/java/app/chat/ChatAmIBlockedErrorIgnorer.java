/*
 * Volley error listener whose onErrorResponse does nothing, so any failed request it is attached
 * to has no effect on the conversation.
 */
package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChatAmIBlockedErrorIgnorer implements Response.ErrorListener {
    public ChatAmIBlockedErrorIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onErrorResponse(VolleyError requestError) {
    }
}
