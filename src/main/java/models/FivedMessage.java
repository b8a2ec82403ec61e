/*
 * The empty constructor and public fields let the realtime database build and fill instances when
 * reading messages back.
 */
package models;

/**
 * One message of the timed game chat, as stored in the realtime database.
 */
public class FivedMessage {
    public String senderId, text;

    public FivedMessage() {
    }

    public FivedMessage(String senderId, String text) {
        this.senderId = senderId;
        this.text = text;
    }
}
