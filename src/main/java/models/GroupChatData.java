/*
 * Group chat record that is Serializable as a whole; the full constructor assigns the id itself,
 * while the empty one leaves every field, groupId included, null.
 */
package models;

import java.io.Serializable;

import database.DataStore;

/**
 * A group chat. A group made on this device gets a new push key as its id.
 */
public class GroupChatData implements Serializable {
    public String groupId, ownerId, name, description, timestamp, language, picture, ageRestriction,
            genderRestriction, allowedConts;

    public GroupChatData() {
    }

    public GroupChatData(String ownerId, String name, String description, String timestamp, String language,
                         String picture, String ageRestriction, String genderRestriction, String allowedConts) {
        // The id is taken from the "Groups" reference's push() when the object is built, so every
        // object made by this constructor carries an id from the start.
        this.groupId = DataStore.getInstance().getReference("Groups").push().getKey();
        this.ownerId = ownerId;
        this.name = name;
        this.description = description;
        this.timestamp = timestamp;
        this.language = language;
        this.picture = picture;
        this.ageRestriction = ageRestriction;
        this.genderRestriction = genderRestriction;
        this.allowedConts = allowedConts;
    }
}
