/*
 * Sends the text typed in the group chat and enforces a send delay. On click it normalises the
 * text and stamps it with the current UTC time. It builds two objects under one generated id:
 * conversation.outgoingMessage, which SendGroupMessageTask sends, and conversation.currentMessage,
 * a display copy enriched with the sender's profile fields from preferences.
 * ConversationCountdownTimer is started after each allowed click, and canSend gates whether the
 * next click sends or shows a "No Flood" dialog.
 */
package app.groupchat.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.GroupChat.GroupConversation;

import app.auth.listeners.DateFormatUtil;
import database.DataStore;
import messages.ChatMessage;
import models.GroupMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SendGroupMessageListener implements View.OnClickListener {
    public final GroupConversation conversation;

    public SendGroupMessageListener(GroupConversation activity) {
        conversation = activity;
    }

    @Override
    public void onClick(View view) {
        // canSend is read here but not changed in this class.
        if (conversation.canSend) {
            String message = conversation.messageText.getText().toString();
            // Whitespace-only input clears nothing and sends nothing, but still falls through to
            // start the timer below.
            if (message.trim().length() > 0) {
                // Runs of two or more whitespace characters, including newlines, become one space,
                // so "hi\n\nthere  you" becomes "hi there you".
                message = message.replaceAll("\\s{2,}", " ").trim();
                // Single newlines survive the previous step, so they are replaced separately;
                // "a\nb" becomes "a b".
                message = message.replace("\n", " ");
                conversation.messageText.setText("");
                // Both message objects carry this same timestamp string, such as "2024-01-05
                // 13:07:09" in this pattern.
                String datetime =
                        DateFormatUtil.formatTimeInZone("UTC",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                        Locale.ENGLISH));
                // The key returned by push() is the id shared by outgoingMessage and
                // currentMessage, which ties the sent message to its display copy.
                String id = DataStore.getInstance()
                        .getReference("GroupMsg")
                        .push().getKey();
                conversation.outgoingMessage =
                        new ChatMessage(id,
                                conversation.group.groupId,
                                message,
                                conversation.auth.getUid(),
                                datetime,
                                1);
                // Profile fields come from the locally cached preferences, with defaults such as
                // "0" for coordinates and "English" for native language when a key is absent.
                String username = conversation.preferences.getString("username", "");
                String gender = conversation.preferences.getString("gender", "");
                String dateBirth = conversation.preferences.getString("date_of_birth", "");
                String profilMode = conversation.preferences.getString("profil_mode", "public");
                String picture = conversation.preferences.getString("profil_picture", "");
                String lastSeen = conversation.preferences.getString("last_seen", "");
                String latitude = conversation.preferences.getString("latitude", "0");
                String longitude = conversation.preferences.getString("longitude", "0");
                String allowed = conversation.preferences.getString("allowed", "yes");
                String description = conversation.preferences.getString("description", "");
                String nativeLanguage = conversation.preferences.getString("native_language", "English");
                String interestedLanguage = conversation.preferences.getString("interested_language", "");
                String createdAt = conversation.preferences.getString("join_date", "");
                String points = conversation.preferences.getString("points", "8");
                // The group id and sender id are taken from outgoingMessage, so both objects
                // describe the same sender and group.
                conversation.currentMessage =
                        new GroupMessage(id,
                                message,
                                conversation.outgoingMessage.groupId,
                                conversation.outgoingMessage.senderId,
                                datetime,
                                picture,
                                username,
                                dateBirth,
                                description,
                                latitude,
                                longitude,
                                lastSeen,
                                allowed,
                                nativeLanguage,
                                interestedLanguage,
                                createdAt,
                                gender);
                // The message is sent only after both fields on the activity are set, so the task
                // and the activity see the same outgoingMessage.
                new SendGroupMessageTask(conversation, conversation.outgoingMessage).execute();
            }
            // Starts the flood-protection countdown
            new ConversationCountdownTimer(conversation,8000,1000).start();
        } else {
            // Shown instead of sending while canSend is false; the typed text is left in the
            // field.
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(conversation);
            builder.setMessage("No Flood");
            builder.setNegativeButton("Ok", null);
            builder.show();
        }
    }
}
