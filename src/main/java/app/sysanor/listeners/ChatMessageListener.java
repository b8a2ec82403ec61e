/*
 * Rebuilds the timed chat's message list from the full snapshot on every database change and sets
 * a new adapter on the recycler view. Control texts travel in the same stream. The contact's leave
 * notice finishes an unmatched chat. The contact's like, once the own like status is "yes", opens
 * a regular conversation with that contact. Both users' like notices stay out of the visible list.
 */
package app.sysanor.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import app.social.FivedChatAdapter;

import com.project.fiveminutesdate.FivedGame.SysaNor;
import com.project.fiveminutesdate.NormalChat.ChatConversation;

import database.DataSnapshot;
import database.DatabaseError;
import database.ValueEventListener;

import models.FivedMessage;

public class ChatMessageListener implements ValueEventListener {
    public final SysaNor chat;

    public ChatMessageListener(SysaNor chat) {
        this.chat = chat;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each snapshot carries every message, so the list is emptied first to avoid duplicates.
        chat.messages.clear();

        for (DataSnapshot snap : dataSnapshot.getChildren()) {
            FivedMessage singleMessage = snap.getValue(FivedMessage.class);

            if (singleMessage.text.equals(chat.contactUser.name + " LEFT MESSAGE")) {
                // After a match, the leave notice falls through and is listed like any other
                // message.
                if (!chat.matched) {
                    Toast.makeText(chat, "One Of You left the Conversation.", Toast.LENGTH_SHORT).show();
                    chat.finish();
                    continue;
                }
            }

            if (singleMessage.text.equals(chat.contactUser.name + " Liked You")) {
                // If the own like is not sent yet, the contact's like is only skipped. Because
                // every change replays all messages, the match is found on the change that follows
                // the own like.
                if (chat.likeStatus.equals("yes")) {
                    Toast.makeText(chat, "Congrats! you got a Date", Toast.LENGTH_SHORT).show();
                    chat.matched = true;
                    Intent intent = new Intent(chat, ChatConversation.class);
                    intent.putExtra("user", chat.contactUser);
                    chat.finish();
                    chat.startActivity(intent);
                    try {
                        ((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            // Own like notifications are not shown in the conversation
            if (singleMessage.text.equals(chat.currentUser.name + " Liked You")) {
                continue;
            }

            chat.messages.add(singleMessage);
        }

        FivedChatAdapter chatAdapter = new FivedChatAdapter(chat, chat.messages, chat.contactUser.gender, chat.currentUser.gender);
        chat.chatRecyclerView.setAdapter(chatAdapter);
    }
}
