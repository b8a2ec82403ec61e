package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import network.RequestCallbacks.SuccessCallback;

import org.json.JSONObject;

public class MarkReadResponseIgnorer implements SuccessCallback {
    public MarkReadResponseIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
    }
}
