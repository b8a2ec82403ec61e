/*
 * Holds one message of a one-to-one chat with every field as text, including seen and time, so
 * parsing them is left to the code that reads them.
 */
package models;

/**
 * One message of a one-to-one chat. An attachment holds a picture (base64 when sent, a URL once
 * stored by the server) and comes with an empty message.
 */
public class ChatMessage {
    public String id, message, seen, uid, time, chatId, attachment;

    public ChatMessage(String id, String message, String seen, String uid, String time, String chatId, String attachment) {
        this.id = id;
        this.message = message;
        this.seen = seen;
        this.uid = uid;
        this.time = time;
        this.chatId = chatId;
        this.attachment = attachment;
    }
}
