/*
 * Covers the timed matching game. LookingForMatchActivity reads waiting players under
 * LookingForMatch by gender, picks one after six seconds and writes a handshake under
 * chattingDatabase. SysaNor runs the five-minute chat, whose messages live under FivedChats in the
 * room that SysaNor.roomOf names. Tests write to the DataStore as the other player, move the main
 * looper's clock with wait, and read rooms back with room to see what the other side would get.
 * Setup signs the user in and stores the username, gender and gender-limit preferences that the
 * screens read.
 */
package com.project.fiveminutesdate.FivedGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.R;

import database.DataSnapshot;
import database.DataStore;
import database.DatabaseError;
import database.DatabaseReference;
import database.ValueEventListener;
import harness.Device;
import models.FivedMessage;
import models.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    Device device;
    String me;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("game-me", "Ana Maria");
        device.app.getSharedPreferences("user", 0).edit().putString("username", "Ana").putString("gender", "female")
                .putString("gender_limit", "both").apply();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Builds a waiting-player profile whose fields are all fixed apart from uid, name and gender.
     */
    static UserProfile player(String uid, String name, String gender) {
        return new UserProfile(uid, name, "1990-01-01", "", "", gender, "0", "0", "", "yes", "English", "", "public", "", "8");
    }

    void wait(int seconds) {
        // Advances the main looper's clock, running every timer that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the room holds, as the other device reads it. */
    List<String> room(String other) {
        // Reads the room once and formats each message as sender id, colon, text; idle delivers
        // the callback before the list is returned, so the list is complete when the caller reads
        // it.
        List<String> texts = new ArrayList<>();
        DataStore.getInstance().getReference("FivedChats").child(SysaNor.roomOf(me, other)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) {
                    texts.add(message.getValue(FivedMessage.class).senderId + ": " + message.getValue(FivedMessage.class).text);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        device.idle();
        return texts;
    }

    void otherSays(String other, String text) {
        // Pushes a message under a new key in the shared room, as if the other player had sent it.
        DataStore.getInstance().getReference("FivedChats").child(SysaNor.roomOf(me, other)).push().setValue(new FivedMessage(other, text));
        device.idle();
    }

    SysaNor chatWithBob() {
        // Opens the game chat with a male player passed in the user extra.
        return device.start(SysaNor.class, new Intent().putExtra("user", player("bob", "Bob", "male")));
    }

    @Test
    public void waitingUserIsPickedAfterSixSecondsAndTheHandshakeReachesHim() {
        DatabaseReference men = DataStore.getInstance().getReference("LookingForMatch").child("male");
        men.child("bob").setValue(player("bob", "Bob", "male"));
        men.child("carl").setValue(player("carl", "Carl", "male"));
        LookingForMatchActivity waiting = device.start(LookingForMatchActivity.class);
        // Nothing is picked right away; the pick waits six seconds.
        assertNull(device.nextStarted());
        wait(6);
        // Both waiting players are counted, giving 2, and the first one is chosen; the activity
        // then marks the match and finishes.
        assertEquals(2, waiting.candidateIndex);
        assertEquals("Dates require patience x) !", ((TextView) waiting.findViewById(R.id.potential_dates)).getText().toString());
        Intent chat = device.nextStarted();
        assertEquals(SysaNor.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", ((UserProfile) chat.getSerializableExtra("user")).uid);
        assertTrue(waiting.matchFound);
        assertTrue(waiting.isFinishing());

        List<UserProfile> handshake = new ArrayList<>();
        DataStore.getInstance().getReference("chattingDatabase").child("bob").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot entry : snapshot.getChildren()) {
                    handshake.add(entry.getValue(UserProfile.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        device.idle();
        // The handshake written under the chosen player's entry holds this user's profile, with
        // the name taken from the username preference rather than the signed-in display name.
        assertEquals(me, handshake.get(0).uid);
        assertEquals("Ana", handshake.get(0).name);
    }

    @Test
    public void anOldHandshakeOpensNothingAndLeavingWithinSixSecondsStopsThePick() {
        // A handshake present before the screen starts is not treated as a new pick, so nothing
        // opens.
        DataStore.getInstance().getReference("chattingDatabase").child(me).child("carl").setValue(player("carl", "Carl", "male"));
        DataStore.getInstance().getReference("LookingForMatch").child("male").child("bob").setValue(player("bob", "Bob", "male"));
        LookingForMatchActivity waiting = device.start(LookingForMatchActivity.class);
        assertNull(device.nextStarted());
        wait(2);
        // Leaving at 2 seconds and then waiting past the 6-second mark shows the pending pick was
        // dropped.
        waiting.onBackPressed();
        wait(4);
        assertNull(device.nextStarted());
    }

    @Test
    public void ownEntryIsSkippedAndAPickFromTheOtherSideOpensTheChat() {
        device.app.getSharedPreferences("user", 0).edit().putString("gender_limit", "female").apply();
        LookingForMatchActivity waiting = device.start(LookingForMatchActivity.class);
        wait(6);
        // With the limit set to the user's own gender, the only waiting entry is the user's own,
        // which is skipped, so the count stays 0 and nothing opens.
        assertEquals(0, waiting.candidateIndex);
        assertNull(device.nextStarted());

        // A handshake written by another player after the screen started opens the chat with that
        // player, and no timed pick follows six seconds later.
        DataStore.getInstance().getReference("chattingDatabase").child(me).child("dina").setValue(player("dina", "Dina", "female"));
        device.idle();
        Intent chat = device.nextStarted();
        assertEquals("dina", ((UserProfile) chat.getSerializableExtra("user")).uid);
        wait(6);
        assertNull(device.nextStarted());
    }

    @Test
    public void messagesAreCleanedSentAndShownOnTheirSide() {
        SysaNor chat = chatWithBob();
        otherSays("bob", "hello Ana");
        EditText input = chat.findViewById(R.id.fived_input);
        // Runs of spaces and the newline collapse to single spaces and both ends are trimmed,
        // giving the three-word text checked below; the input is cleared after sending.
        input.setText("  hi   there\nBob  ");
        chat.findViewById(R.id.fived_send).performClick();
        device.idle();
        assertEquals("", input.getText().toString());
        assertEquals(2, chat.messages.size());
        assertEquals("hi there Bob", chat.messages.get(1).text);
        assertTrue(room("bob").contains(me + ": hi there Bob"));
        RecyclerView list = chat.findViewById(R.id.fived_messages);
        // Measuring and laying out the list lets the adapter be queried: view type 0 marks the
        // other player's message and 1 marks this user's.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // A blank input sends nothing, so the room still holds two messages.
        input.setText("   ");
        chat.findViewById(R.id.fived_send).performClick();
        device.idle();
        assertEquals(2, room("bob").size());
    }

    @Test
    public void countdownUnlocksLikeAtFourMinutesAndWarnsAtTwoAndOne() {
        SysaNor chat = chatWithBob();
        Vibrator vibrator = (Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(View.GONE, chat.likeButton.getVisibility());
        wait(30);
        assertTrue(chat.countdownView.getText().toString().startsWith("4 min, 2"));
        wait(30);
        // At 60 seconds, with four minutes left, the like button appears enabled with a toast and
        // a 100 ms vibration. Warnings follow at 180 seconds with 200 ms and at 240 seconds with
        // 500 ms.
        assertEquals(View.VISIBLE, chat.likeButton.getVisibility());
        assertTrue(chat.likeButton.isEnabled());
        assertEquals("Now you can like each other!", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        wait(120);
        assertEquals("Less than 2 minutes left.", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        wait(60);
        assertEquals("Chat will be closed in less than 1 minute", ShadowToast.getTextOfLatestToast());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // The last 61 seconds pass the 300-second mark, and without a mutual like the chat closes
        // with a toast.
        wait(61);
        assertEquals("Time is over and no mutual likes", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void mutualLikeOpensTheRealChat() {
        SysaNor chat = chatWithBob();
        wait(60);
        // The other player's like arrives as a chat message of the form name followed by Liked
        // You. It is not listed among the messages and does not make a match on its own.
        otherSays("bob", "Bob Liked You");
        assertFalse(chat.matched);
        assertEquals(0, chat.messages.size());
        // This user's like writes the username followed by Liked You to the room. With both likes
        // present, the chat congratulates, marks itself matched and opens ChatConversation with
        // the same player.
        chat.likeButton.performClick();
        device.idle();
        assertTrue(room("bob").contains(me + ": Ana Liked You"));
        assertEquals("Congrats! you got a Date", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.matched);
        Intent date = device.nextStarted();
        assertEquals(ChatConversation.class.getName(), date.getComponent().getClassName());
        assertEquals("bob", ((UserProfile) date.getSerializableExtra("user")).uid);
    }

    @Test
    public void leavingBeforeAMatchTellsTheOtherWhoseChatCloses() {
        SysaNor chat = chatWithBob();
        // A leave message from the other player before any match closes this chat with a toast.
        otherSays("bob", "Bob LEFT MESSAGE");
        assertEquals("One Of You left the Conversation.", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());

        org.robolectric.android.controller.ActivityController<SysaNor> second = org.robolectric.Robolectric.buildActivity(
                SysaNor.class, new Intent().putExtra("user", player("carl", "Carl", "male"))).setup();
        // Destroying an unmatched chat writes the username followed by LEFT MESSAGE into that
        // room.
        second.destroy();
        assertTrue(room("carl").contains(me + ": Ana LEFT MESSAGE"));
    }
}
