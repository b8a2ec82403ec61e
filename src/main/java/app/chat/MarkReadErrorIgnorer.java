/*
 * Volley error listener whose onErrorResponse is empty, so any error it receives is dropped.
 */
package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MarkReadErrorIgnorer implements Response.ErrorListener {
    public MarkReadErrorIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onErrorResponse(VolleyError requestError) {
    }
}
