package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import network.RequestCallbacks.ErrorCallback;
import network.RequestError;

public class ChatAmIBlockedErrorIgnorer implements ErrorCallback {
    public ChatAmIBlockedErrorIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onErrorResponse(RequestError requestError) {
    }
}
