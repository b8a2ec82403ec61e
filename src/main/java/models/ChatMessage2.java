package models;

/**
 * One message of the timed game chat, as stored in the realtime database.
 */
public class ChatMessage2 {
    public String senderId, text;

    public ChatMessage2() {
    }

    public ChatMessage2(String senderId, String text) {
        this.senderId = senderId;
        this.text = text;
    }
}
