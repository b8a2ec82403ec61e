/*
 * Plain holder of one group message; all fields are public and mutable, and status is the only
 * field kept as a number.
 */
package messages;

/**
 * A group message as it is sent to the server.
 */
public class ChatMessage {
    public String id, groupId, message, senderId, datetime;
    public int status;

    public ChatMessage(String id, String groupId, String message, String senderId, String datetime, int status) {
        this.id = id;
        this.groupId = groupId;
        this.message = message;
        this.senderId = senderId;
        this.datetime = datetime;
        this.status = status;
    }
}
