/*
 * Holds one row of the chat list as strings only, counts and coordinates included, and can split
 * off the other user's profile for the conversation screen.
 */
package models;

/**
 * One row of the chat list: the chat, the other user and the last message.
 */
public class ChatItem {
    /**
     * The profile fields repeat UserProfile's; chatId, time, lastMessage, senderUid, seen and
     * unreadCount belong to the chat itself.
     */
    public String chatId, name, picture, uid, time, lastMessage, dateOfBirth, description, gender, latitude,
            longitude, lastSeen, allowed, nativeLanguage, interestedLanguage, mode, joinDate, points, senderUid,
            seen, unreadCount;

    public ChatItem(String chatId, String name, String picture, String uid, String time, String lastMessage,
                    String dateOfBirth, String description, String gender, String latitude, String longitude,
                    String lastSeen, String allowed, String nativeLanguage, String interestedLanguage, String mode,
                    String joinDate, String points, String senderUid, String seen, String unreadCount) {
        this.chatId = chatId;
        this.name = name;
        this.picture = picture;
        this.uid = uid;
        this.time = time;
        this.lastMessage = lastMessage;
        this.dateOfBirth = dateOfBirth;
        this.description = description;
        this.gender = gender;
        this.latitude = latitude;
        this.longitude = longitude;
        this.lastSeen = lastSeen;
        this.allowed = allowed;
        this.nativeLanguage = nativeLanguage;
        this.interestedLanguage = interestedLanguage;
        this.mode = mode;
        this.joinDate = joinDate;
        this.points = points;
        this.senderUid = senderUid;
        this.seen = seen;
        this.unreadCount = unreadCount;
    }

    /**
     * The other user of this chat, as ChatConversation expects it in its "user" extra.
     */
    public UserProfile otherUser() {
        // A new UserProfile is built on every call; the arguments are reordered from this class's
        // own order, uid moving ahead of name and picture after dateOfBirth, and the six chat
        // fields are left out.
        return new UserProfile(uid, name, dateOfBirth, picture, description, gender, latitude, longitude, lastSeen,
                allowed, nativeLanguage, interestedLanguage, mode, joinDate, points);
    }
}
