/*
 * Reads the other user and the chat id from the intent, shows whom the call is with, and joins a
 * meeting on the public Jitsi server. The chat id is the room name, so both users of a chat land
 * in the same room. The end button simply closes the screen.
 */
package com.project.fiveminutesdate.CallActivities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.project.fiveminutesdate.R;

import org.jitsi.meet.sdk.JitsiMeetView;

import models.UserProfile;

/**
 * A one-to-one video call: the chat id names the meeting room both users join.
 */
public class CallingActivity extends AppCompatActivity {
    public UserProfile otherUser;
    public String chatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        // Both extras are required. Without "user", the name lookup on the next line throws.
        otherUser = (UserProfile) getIntent().getSerializableExtra("user");
        chatId = getIntent().getStringExtra("chat_id");
        ((TextView) findViewById(R.id.call_name)).setText(getString(R.string.video_call_with, otherUser.name));
        ((JitsiMeetView) findViewById(R.id.call_view)).join("https://meet.jit.si", chatId);
        findViewById(R.id.end_call).setOnClickListener(v -> finish());
    }
}
