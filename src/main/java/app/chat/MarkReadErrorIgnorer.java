package app.chat;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import network.RequestCallbacks.ErrorCallback;
import network.RequestError;

public class MarkReadErrorIgnorer implements ErrorCallback {
    public MarkReadErrorIgnorer(ChatConversation conversation) {
    }

    @Override
    public void onErrorResponse(RequestError requestError) {
    }
}
