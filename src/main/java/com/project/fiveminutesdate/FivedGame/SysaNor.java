/*
 * Runs the timed chat with one matched contact, who arrives as the "user" extra. Messages live
 * under FivedChats/<room>; ChatMessageListener watches that node and sendChatMessage pushes to it.
 * A countdown timer runs from onCreate, and the like and send buttons get listeners holding this
 * activity. The matched flag decides in onDestroy whether a leaving message is written to the
 * room.
 */
package com.project.fiveminutesdate.FivedGame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.like.LikeButton;
import com.project.fiveminutesdate.R;

import java.util.ArrayList;
import java.util.List;

import app.sysanor.listeners.ChatCountdownTimer;
import app.sysanor.listeners.ChatMessageListener;
import app.sysanor.listeners.LikeClickListener;
import app.sysanor.listeners.SendMessageClickListener;
import database.DataStore;
import database.DatabaseReference;
import models.FivedMessage;
import models.UserProfile;

/**
 * The five-minute chat with the matched contact. Both sides derive the same room from their two
 * uids. A mutual like opens a real chat; leaving before that tells the contact.
 */
public class SysaNor extends AppCompatActivity {
    public TextView countdownView;
    public SharedPreferences userPrefs;
    public LikeButton likeButton;
    public List<FivedMessage> messages = new ArrayList<>();
    public UserProfile contactUser, currentUser;
    public boolean matched;
    public String likeStatus = "no";
    public RecyclerView chatRecyclerView;
    public EditText messageInput;
    public DatabaseReference room;
    public ChatMessageListener messageListener;
    public ChatCountdownTimer countdownTimer;

    public static void vibrate(SysaNor chat, int milliseconds) {
        ((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    /**
     * Orders the two uids so both devices get the same key: roomOf("b", "a") and roomOf("a", "b")
     * both give "a_b".
     */
    public static String roomOf(String uid1, String uid2) {
        return uid1.compareTo(uid2) < 0 ? uid1 + "_" + uid2 : uid2 + "_" + uid1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysanor);
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // Set by LookingForMatchActivity.openChat with the matched UserProfile.
        contactUser = (UserProfile) getIntent().getSerializableExtra("user");
        String uid = FirebaseAuth.getInstance().getUid();
        currentUser = UserProfile.fromPreferences(uid, userPrefs);
        countdownView = findViewById(R.id.countdown);
        likeButton = findViewById(R.id.like_button);
        chatRecyclerView = findViewById(R.id.fived_messages);
        messageInput = findViewById(R.id.fived_input);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        likeButton.setOnClickListener(new LikeClickListener(this));
        findViewById(R.id.fived_send).setOnClickListener(new SendMessageClickListener(this));

        room = DataStore.getInstance().getReference("FivedChats").child(roomOf(uid, contactUser.uid));
        messageListener = new ChatMessageListener(this);
        room.addValueEventListener(messageListener);
        // 300000 ms is five minutes, with a tick every 1000 ms.
        countdownTimer = new ChatCountdownTimer(this, 300000, 1000);
        countdownTimer.start();
    }

    public final void sendChatMessage(String text) {
        // The input is cleared before the push; push() gives each message its own child key under
        // the room.
        messageInput.setText("");
        room.push().setValue(new FivedMessage(currentUser.uid, text));
    }

    @Override
    protected void onDestroy() {
        // Stopped first so no tick or message update reaches this activity while it is being
        // destroyed.
        countdownTimer.cancel();
        room.removeEventListener(messageListener);
        if (!matched) {
            sendChatMessage(currentUser.name + " LEFT MESSAGE");
        }
        super.onDestroy();
    }
}
