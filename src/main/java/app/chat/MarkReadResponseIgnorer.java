/*
 * Volley response listener that ignores every reply object handed to it.
 */
package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import com.android.volley.Response;

public class MarkReadResponseIgnorer implements Response.Listener {
    public MarkReadResponseIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onResponse(Object o) {
    }
}
