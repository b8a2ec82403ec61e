/*
 * Volley response listener that discards whatever reply object it is handed, raw typed as Object.
 */
package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import com.android.volley.Response;

public class ChatAmIBlockedResponseIgnorer implements Response.Listener {
    public ChatAmIBlockedResponseIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onResponse(Object o) {
    }
}
