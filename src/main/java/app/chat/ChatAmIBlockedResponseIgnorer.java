package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import network.RequestCallbacks.SuccessCallback;

import org.json.JSONObject;

public class ChatAmIBlockedResponseIgnorer implements SuccessCallback {
    public ChatAmIBlockedResponseIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
    }
}
