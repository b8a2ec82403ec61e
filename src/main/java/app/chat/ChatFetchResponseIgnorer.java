/*
 * Volley response listener whose onResponse ignores the reply object it receives.
 */
package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import com.android.volley.Response;

public class ChatFetchResponseIgnorer implements Response.Listener {
    public ChatFetchResponseIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onResponse(Object o) {
    }
}
