/*
 * SQLite helper for local chat data: insertNew skips rows whose primary key already exists and
 * reports whether a row was added, while saveChat and insertChat replace an existing row. Two
 * private builders map each message type to columns, and both insert and update use them, so a
 * message is always written with the same columns. Each call opens the database on demand through
 * the helper, so callers only need to construct it with a Context.
 */
package app.fiveminutes.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import models.ChatItem;
import models.ChatMessage;
import models.GroupMessage;

/**
 * The device's local store: chat messages (msg), the chat id per other user (chat), the chat list
 * (CHATHISTORY), cached group messages (CHATGROUP), and the posts, profiles liked and profiles
 * visited from this device. Screens read msg and CHATGROUP by column position, so the column
 * order below is fixed.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    public ChatDatabase(Context context) {
        // The tables are created by onCreate only when this file does not exist yet.
        super(context, "chats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so seen, counts and coordinates come back as strings; id is the
        // key that turns a repeat insert of a known message into a no-op.
        db.execSQL("CREATE TABLE msg (id TEXT PRIMARY KEY, message TEXT, time TEXT, seen TEXT, uid TEXT, CHAT_ID TEXT, attachment TEXT)");
        // One row per chat id, holding the other user's uid; saveChat replaces the row when the
        // chat id repeats.
        db.execSQL("CREATE TABLE chat (chat_id TEXT PRIMARY KEY, uid TEXT)");
        db.execSQL("CREATE TABLE CHATHISTORY (CHAT_ID TEXT PRIMARY KEY, name TEXT, picture TEXT, uid TEXT, time TEXT,"
                + " last_message TEXT, dob TEXT, description TEXT, gender TEXT, latitude TEXT, longitude TEXT, last_seen TEXT,"
                + " allowed TEXT, language TEXT, interested_lang TEXT, mode TEXT, join_date TEXT, points TEXT,"
                + " sender_uid TEXT, seen TEXT, unread TEXT)");
        db.execSQL("CREATE TABLE CHATGROUP (id TEXT PRIMARY KEY, message TEXT, GID TEXT, uid TEXT, time TEXT, picture TEXT,"
                + " name TEXT, birthdate TEXT, allowed TEXT, description TEXT, latitude TEXT, longitude TEXT, last_seen TEXT,"
                + " language TEXT, interested_lang TEXT, join_date TEXT, gender TEXT)");
        // These three single-column tables act as sets of post ids and uids; their primary keys
        // let insertNew ignore repeats.
        db.execSQL("CREATE TABLE post_likes (post_id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE likes (uid TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE visits (uid TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Maps a direct message onto msg's columns; the keys must match the CREATE TABLE names, or the
     * write is rejected.
     */
    private static ContentValues values(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("message", message.message);
        values.put("time", message.time);
        values.put("seen", message.seen);
        values.put("uid", message.uid);
        values.put("CHAT_ID", message.chatId);
        values.put("attachment", message.attachment);
        return values;
    }

    /**
     * Column names and field names differ here (text goes to message, username to name), so a
     * rename must be made on both sides.
     */
    private static ContentValues values(GroupMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("message", message.text);
        values.put("GID", message.groupId);
        values.put("uid", message.uid);
        values.put("time", message.time);
        values.put("picture", message.picture);
        values.put("name", message.username);
        values.put("birthdate", message.dateOfBirth);
        values.put("allowed", message.allowed);
        values.put("description", message.description);
        values.put("latitude", message.latitude);
        values.put("longitude", message.longitude);
        values.put("last_seen", message.lastSeen);
        values.put("language", message.nativeLanguage);
        values.put("interested_lang", message.interestedLanguage);
        values.put("join_date", message.joinDate);
        values.put("gender", message.gender);
        return values;
    }

    /**
     * With CONFLICT_IGNORE, a row whose key already exists is skipped and -1 is returned, which
     * becomes false. Example: inserting visit uid "a" twice gives true, then false.
     */
    private boolean insertNew(String table, ContentValues values) {
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The column is concatenated into the selection, so only this class's fixed column names
     * belong there; the value is bound as an argument, and try-with-resources closes the cursor.
     */
    private boolean exists(String table, String column, String value) {
        try (Cursor cursor = getReadableDatabase().query(table, null, column + "=?", new String[]{value}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** Returns false when a message with this id is already stored. */
    public boolean insertMessage(ChatMessage message) {
        return insertNew("msg", values(message));
    }

    /**
     * The same ignore-on-repeat rule for CHATGROUP: false when this group message id is already
     * cached.
     */
    public boolean insertMessage(GroupMessage message) {
        return insertNew("CHATGROUP", values(message));
    }

    public void updateMessage(ChatMessage message) {
        // Rewrites every column of the row with this id; nothing changes when no row has that id.
        getWritableDatabase().update("msg", values(message), "id=?", new String[]{message.id});
    }

    public void updateMessage(GroupMessage message) {
        getWritableDatabase().update("CHATGROUP", values(message), "id=?", new String[]{message.id});
    }

    public boolean messageExists(ChatMessage message) {
        return exists("msg", "id", message.id);
    }

    public void saveChat(String chatId, String uid) {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("uid", uid);
        // CONFLICT_REPLACE deletes the old row with this chat id and inserts the new one, so the
        // latest uid wins.
        getWritableDatabase().insertWithOnConflict("chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the whole chat-list row and replaces any row with the same CHAT_ID, so a field left
     * unset becomes null in the stored row.
     */
    public void insertChat(ChatItem chat) {
        ContentValues values = new ContentValues();
        values.put("CHAT_ID", chat.chatId);
        values.put("name", chat.name);
        values.put("picture", chat.picture);
        values.put("uid", chat.uid);
        values.put("time", chat.time);
        values.put("last_message", chat.lastMessage);
        values.put("dob", chat.dateOfBirth);
        values.put("description", chat.description);
        values.put("gender", chat.gender);
        values.put("latitude", chat.latitude);
        values.put("longitude", chat.longitude);
        values.put("last_seen", chat.lastSeen);
        values.put("allowed", chat.allowed);
        values.put("language", chat.nativeLanguage);
        values.put("interested_lang", chat.interestedLanguage);
        values.put("mode", chat.mode);
        values.put("join_date", chat.joinDate);
        values.put("points", chat.points);
        values.put("sender_uid", chat.senderUid);
        values.put("seen", chat.seen);
        values.put("unread", chat.unreadCount);
        getWritableDatabase().insertWithOnConflict("CHATHISTORY", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Puts the message as the last one of its chat in the chat list. */
    public void updateChatHistory(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("last_message", message.message);
        values.put("time", message.time);
        values.put("sender_uid", message.uid);
        values.put("seen", message.seen);
        // Touches only the last-message columns and never creates a row, so the chat must already
        // be in CHATHISTORY through insertChat for this to show.
        getWritableDatabase().update("CHATHISTORY", values, "CHAT_ID=?", new String[]{message.chatId});
    }

    public boolean chatExists(String chatId) {
        return exists("CHATHISTORY", "CHAT_ID", chatId);
    }

    public void deleteMessages(String chatId) {
        // Removes every stored message of the chat; the chat and chat-list rows need their own
        // delete calls.
        getWritableDatabase().delete("msg", "CHAT_ID=?", new String[]{chatId});
    }

    public void deleteChat(String chatId) {
        getWritableDatabase().delete("chat", "chat_id=?", new String[]{chatId});
    }

    public void deleteChatHistory(String chatId) {
        getWritableDatabase().delete("CHATHISTORY", "CHAT_ID=?", new String[]{chatId});
    }

    public void saveLikedPost(String postId) {
        ContentValues values = new ContentValues();
        values.put("post_id", postId);
        // A post that is already recorded is ignored, and the result is dropped.
        insertNew("post_likes", values);
    }

    public void insertLike(String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        insertNew("likes", values);
    }

    /** Returns true when this profile had no visit row yet. */
    public boolean insertVisit(String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        return insertNew("visits", values);
    }
}
