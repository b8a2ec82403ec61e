package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import network.RequestCallbacks.ErrorCallback;
import network.RequestError;

public class ChatFetchErrorIgnorer implements ErrorCallback {
    public ChatFetchErrorIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onErrorResponse(RequestError requestError) {
    }
}
