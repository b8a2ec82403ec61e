/*
 * Handles incoming push-style broadcasts. A sender on a "/topics/Group" topic triggers a forwarded
 * group broadcast. For category "msg", a deletion flag of "n" adds or updates the message and its
 * chat in ChatDatabase with a UTC receive timestamp, then broadcasts a chat update. Any other
 * deletion value removes all stored data for that chat id. Every database error is caught and only
 * printed.
 */
package com.project.fiveminutesdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.fiveminutes.callbacks.ChatDatabase;

import models.ChatItem;
import models.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String from = intent.getStringExtra("from");
        // This check runs before, and independently of, the category handling, so a group message
        // can trigger both broadcasts.
        if (from != null && from.startsWith("/topics/Group")) {
            context.sendBroadcast(new Intent("com.project.fiveminutesdate.group"));
        }
        String category = intent.getStringExtra("category");
        if (category != null) {
            if (category.equals("msg")) {
                try {

                    ChatDatabase chatDatabase = new ChatDatabase(context);

                    String chatid = intent.getStringExtra("chat_id");
                    String deletionType = intent.getStringExtra("deletion");
                    // "n" marks a new message. Every other value takes the deletion branch.
                    if (deletionType.equals("n")) {
                        String id = intent.getStringExtra("id");
                        String texte = intent.getStringExtra("msg");
                        String senderid = intent.getStringExtra("uid");
                        String attachment = intent.getStringExtra("attachment");
                        String uider = intent.getStringExtra("sender_uid");
                        String profilepicture = intent.getStringExtra("picture");
                        String name = intent.getStringExtra("name");
                        String dob = intent.getStringExtra("dob");
                        String lastSeen = intent.getStringExtra("last_seen");
                        String joindate = intent.getStringExtra("joindate");
                        String lat = intent.getStringExtra("latitude");
                        String longitude = intent.getStringExtra("longitude");

                        // The stored time is the moment of receipt in UTC, formatted yyyy-MM-dd
                        // HH:mm:ss, not a time taken from the payload.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String date1 = sdf.format(new Date());
                        ChatMessage message_item = new ChatMessage(id, texte, "no",
                                senderid, date1, chatid, attachment);
                        // An existing message is updated and a new one is inserted, so a
                        // redelivered message does not create a duplicate.
                        boolean msgExists = chatDatabase.messageExists(message_item);

                        if (msgExists) {
                            Log.d("INSERTED", "INSERTED");
                            chatDatabase.updateMessage(message_item);
                        } else {
                            chatDatabase.insertMessage(message_item);
                        }
                        boolean chatExists = chatDatabase.chatExists(chatid);
                        // A known chat only gets its history updated with this message. An unknown
                        // chat is created from the sender extras plus fixed default values.
                        if (chatExists) {
                            chatDatabase.updateChatHistory(message_item);
                        } else {
                            ChatItem chat = new ChatItem(chatid, name, profilepicture, senderid, date1, texte, dob, "",
                                    "male", lat, longitude, lastSeen, "yes", "", "", "public",
                                    joindate, "8", uider, "no", "0");
                            chatDatabase.insertChat(chat);
                        }
                        // Listeners are told to refresh only after a new or updated message, never
                        // after a deletion.
                        context.sendBroadcast(new Intent("com.project.fiveminutesdate.chat"));
                    } else {
                        // The message rows are removed first, then the chat row and its history,
                        // all keyed by the same chat id.
                        chatDatabase.deleteMessages(chatid);
                        chatDatabase.deleteChat(chatid);
                        chatDatabase.deleteChatHistory(chatid);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }
}
