/*
 * Shows one group's messages and sends a notification for each new one. Messages are always
 * displayed from the local CHATGROUP table: refreshMessages clears the list, shows the cached
 * rows, then starts ChatFetchTask, whose JSON reply onResult writes into the database (insert, or
 * update when the insert fails) before reloading the list from it. A "sent" reply instead posts an
 * FCM message to the group's topic and caches the outgoing message. onStart subscribes to that
 * topic and registers a broadcast receiver that triggers refreshMessages, and onStop undoes both.
 * The "group" extra from the launching intent is read by onCreate, onStart and the loaders, so it
 * must be present.
 */
package com.project.fiveminutesdate.GroupChat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.NormalChat.MessageNotificationRequest;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import com.android.volley.toolbox.Volley;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import app.auth.listeners.WindowUtil;


import app.groupchat.handlers.ConversationErrorListener;
import app.groupchat.handlers.ConversationResponseListener;
import app.groupchat.handlers.ChatFetchTask;
import app.groupchat.handlers.GroupTipDismissListener;
import app.groupchat.handlers.ReportGroupListener;
import app.groupchat.handlers.GroupUserPictureListener;
import app.groupchat.handlers.GroupVideoCallListener;
import app.groupchat.handlers.SendGroupMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.social.GroupChatAdapter;

import models.GroupChatData;
import models.GroupMessage;

import app.fiveminutes.callbacks.ChatDatabase;
import app.fiveminutes.callbacks.MessageListener;

import emoji.EmojiPopupHelper;
import images.ImageLoader;
import transitions.ActivityTransition;
import app.social.GroupImageCallback;

public class GroupConversation extends AppCompatActivity implements MessageListener {
    /**
     * GroupChatAdapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then redraws it.
     */
    public List<GroupMessage> messageList;
    public RecyclerView messagesView;
    public FirebaseAuth auth;
    public GroupMessage currentMessage;
    public EmojiconEditText messageText;
    public SharedPreferences preferences;
    public EmojiPopupHelper emojiHelper;
    public ImageView emojiButton;
    public LinearLayout rootView;
    public Button submitButton;
    public GroupChatData group;
    public BroadcastReceiver refreshReceiver;
    public ChatDatabase chatDatabase;
    public GroupChatAdapter adapter;
    public Dialog avoidDialog;
    public TextView videoCallButton;
    /**
     * Endpoint for the notification POST; setting the fcm.url system property overrides the
     * default FCM send address.
     */
    public String fcmUrl = System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send");
    public RequestQueue requestQueue;
    public boolean firstLoad = true;
    public boolean canSend = true;
    public messages.ChatMessage outgoingMessage;

    /**
     * Appends, without clearing, each cached row of this group whose allowed column is "yes", so
     * callers clear messageList first or rows would appear twice. A null or empty groupId skips
     * the query and leaves the list as it is. Rows are read by column position, so the table's
     * column order must match the indexes below.
     */
    public final void loadMessagesFromDatabase() {
        String groupId = group.groupId;
        SQLiteDatabase readDatabase;
        Cursor cursor = null;
        readDatabase = chatDatabase.getReadableDatabase();
        if (groupId != null && !groupId.equals("")) {
            cursor = readDatabase.rawQuery("SELECT * FROM CHATGROUP WHERE GID=?", new String[]{groupId});
        }
        if (cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                // The read order differs from the constructor's: allowed is read at index 8 but
                // passed after last_seen, the same argument order onResult uses.
                String mid = cursor.getString(0);
                String message = cursor.getString(1);
                String messageGroupId = cursor.getString(2);
                String memberUid = cursor.getString(3);
                String timeSent = cursor.getString(4);
                String memberPicture = cursor.getString(5);
                String memberName = cursor.getString(6);
                String birthDate = cursor.getString(7);
                String allowed = cursor.getString(8);
                String description = cursor.getString(9);
                String latitude = cursor.getString(10);
                String longitude = cursor.getString(11);
                String last_seen = cursor.getString(12);
                String lang = cursor.getString(13);
                String interestedLang = cursor.getString(14);
                String dateJoined = cursor.getString(15);
                String gender = cursor.getString(16);

                GroupMessage cachedMessage = new GroupMessage(mid, message, messageGroupId, memberUid, timeSent, memberPicture, memberName, birthDate,
                        description, latitude, longitude, last_seen, allowed, lang, interestedLang, dateJoined, gender);

                // Messages not marked "yes" stay in the database but are never shown.
                if (allowed.equals("yes")) {
                    messageList.add(cachedMessage);
                }
            }
            // Scrolling to the last position shows the newest message; this block is skipped when
            // the group has no cached rows.
            adapter.notifyDataSetChanged();
            messagesView.scrollToPosition(messageList.size() - 1);
        }
        if (cursor != null) cursor.close();

    }

    /**
     * Shows cached messages at once, then fetches fresh ones in the background. Each step has its
     * own try, so a database error does not prevent the fetch. An empty groupId leaves the list
     * cleared and empty.
     */
    public final void refreshMessages() {

        messageList.clear();
        if (!group.groupId.equals("")) {
            try {
                loadMessagesFromDatabase();
            } catch (Exception exception) {
                exception.printStackTrace();

            }
            try {
                ChatFetchTask fetchTask = new ChatFetchTask(GroupConversation.this);
                fetchTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }

    @Override
    public void onResult(String result) {
        // A null result is ignored. "success" is checked before the exact match on "sent", so a
        // JSON reply is never taken for a send confirmation.
        if (result != null) {
            // Any reply containing "success" is parsed as JSON. A parse error is logged and the
            // cached messages are shown again.
            if (result.contains("success")) {
                messageList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only success == 1 stores messages; any other value leaves the list empty
                    // after the clear above until the next refresh.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        JSONArray chat = jsonObject.getJSONArray("chat");
                        for (int x = 0; x < chat.length(); x++) {
                            JSONObject messageJson = chat.getJSONObject(x);
                            String memberUid = messageJson.getString("uid");
                            String message = messageJson.getString("message_content");
                            String mId = messageJson.getString("message_id");
                            String hourSent = messageJson.getString("time");
                            String birthDate = messageJson.getString("birthdate");
                            String groupId = messageJson.getString("group_id");
                            String memberName = messageJson.getString("name");
                            String memberPicture = messageJson.getString("picture");
                            String latitude = messageJson.getString("latitude");
                            String longitude = messageJson.getString("longitude");
                            String description = messageJson.getString("description");
                            String lastSeen = messageJson.getString("last_seen");
                            String language = messageJson.getString("language");
                            String interestedLang = messageJson.getString("interested_lang");
                            String dateJoined = messageJson.getString("join_date");
                            String allowed = messageJson.getString("allowed");
                            String gender = messageJson.getString("gender");
                            GroupMessage cachedMessage = new GroupMessage(mId, message, groupId, memberUid, hourSent, memberPicture, memberName, birthDate, description,
                                    latitude, longitude, lastSeen, allowed, language, interestedLang, dateJoined, gender);
                            // When insertMessage returns false the message is treated as already
                            // cached, and the row is updated with the server's copy instead.
                            if (chatDatabase.insertMessage(cachedMessage)) {
                                Log.d("INSERTED", "INSERTED");

                            } else {

                                chatDatabase.updateMessage(cachedMessage);
                            }

                        }
                        // The list is rebuilt from the database rather than from the JSON, so
                        // fetched rows and rows cached after sending appear together and
                        // disallowed ones are filtered out the same way.
                        loadMessagesFromDatabase();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    loadMessagesFromDatabase();
                }

            } else if (result.equals("sent")) {
                // A confirmed send clears the input and notifies every subscriber of the group
                // topic, including this device, which subscribed in onStart.
                messageText.setText("");
                JSONObject object = new JSONObject();
                try {
                    // The topic name must match the "Group" + groupId used by subscribeToTopic in
                    // onStart and unsubscribeFromTopic in onStop.
                    object.put("to", "/topics/Group" + group.groupId);
                    JSONObject notification = new JSONObject();
                    ApplicationInfo applicationInfo = getApplicationInfo();
                    String notificationText = "msg_on_group";
                    // labelRes is 0 when the app label is a plain string, so nonLocalizedLabel is
                    // used; otherwise the label resource is resolved, giving the app's name as the
                    // title.
                    int label = applicationInfo.labelRes;
                    String stringId = label == 0 ? applicationInfo.nonLocalizedLabel.toString() : this.getString(label);
                    notification.put("title", stringId);
                    notification.put("body", notificationText);
                    notification.put("sound", "disabled");

                    JSONObject data = new JSONObject();
                   // The sender's uid travels in the data payload under the key "category".
                   data.put("category", auth.getUid());

                    object.put("notification",notification);
                    object.put("data", data);
                    // Sent asynchronously through the Volley queue; the outcome goes to
                    // ConversationResponseListener or ConversationErrorListener, not back to
                    // onResult.
                    MessageNotificationRequest notificationRequest = new MessageNotificationRequest(GroupConversation.this, Request.Method.POST, fcmUrl, object,
                            new ConversationResponseListener(GroupConversation.this), new ConversationErrorListener(GroupConversation.this));
                    requestQueue.add(notificationRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The sent message is cached only when it has a time, and the list is then
                // reloaded so it appears without waiting for a fetch.
                if (currentMessage.time != null) {

                    chatDatabase.insertMessage(currentMessage);
                    messageList.clear();
                    loadMessagesFromDatabase();

                }


            } else {
                Toast.makeText(GroupConversation.this, "An error occured please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_conversation);
        // Without the extra, group stays null and every later read of it fails, so the caller must
        // pass a GroupChatData under "group".
        if (getIntent().hasExtra("group")) {
            group = (GroupChatData) getIntent().getSerializableExtra("group");
        }
        chatDatabase = new ChatDatabase(GroupConversation.this);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        rootView = findViewById(R.id.root_view);
        messageText = findViewById(R.id.gmsgText);
        messageList = new ArrayList<>();
        messagesView = findViewById(R.id.gchat_messages);
        submitButton = findViewById(R.id.submit_gchat);
        emojiButton = findViewById(R.id.emoji_gbutton);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input field.
        mLayoutManager.setStackFromEnd(true);
        messagesView.setLayoutManager(mLayoutManager);
        adapter = new GroupChatAdapter(this, messageList);
        messagesView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);
        Toolbar toolbar = findViewById(R.id.gtoolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        // The toolbar's views and listeners are wired only when the action bar exists.
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            CircleImageView imageView = toolbar.findViewById(R.id.group_image_chat);
            TextView name = toolbar.findViewById(R.id.group_chat_name);
            TextView reportButton = toolbar.findViewById(R.id.report_group);
            videoCallButton = toolbar.findViewById(R.id.gvideo_call);
            reportButton.setOnClickListener(new ReportGroupListener(GroupConversation.this));
            TextView groupDesc = toolbar.findViewById(R.id.group_desc);
            groupDesc.setText(group.description);
            String imageUrl = group.picture;
            // An empty picture string skips loading and leaves the view as the layout set it.
            // NetworkPolicy.OFFLINE makes Picasso use only its cache, and GroupImageCallback
            // receives the URL and view to handle the outcome.
            if (!imageUrl.equals("")) {
                RequestCreator creator = ImageLoader.load(imageUrl, R.drawable.imagepublish);
                creator.networkPolicy(NetworkPolicy.OFFLINE);
                creator.into(imageView, new GroupImageCallback(GroupConversation.this, imageUrl, imageView));
            }
            name.setText(group.name);
            imageView.setOnClickListener(new GroupUserPictureListener(GroupConversation.this));
            videoCallButton.setOnClickListener(new GroupVideoCallListener(GroupConversation.this));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

        }

        submitButton.setOnClickListener(new SendGroupMessageListener(GroupConversation.this));
        emojiHelper = new EmojiPopupHelper(GroupConversation.this, rootView, messageText, emojiButton);
        emojiHelper.setup();
        emojiHelper.addEditText(messageText);
        emojiHelper.keyboardIconId = R.drawable.ic_keyboard_edittext;
        emojiHelper.emojiIconId = R.drawable.emoji_1f600;
        // A missing "group_conv2" preference reads as 0, so the tip appears until a non-zero value
        // is stored. Because the dialog is not cancelable, back presses and outside touches do not
        // close it; its got-it button carries GroupTipDismissListener.
        if (preferences.getInt("group_conv2", 0) == 0) {
            avoidDialog = new Dialog(GroupConversation.this);
            avoidDialog.setContentView(R.layout.avoid_group);
            avoidDialog.setCancelable(false);
            Button button2 = avoidDialog.findViewById(R.id.got_it);
            button2.setOnClickListener(new GroupTipDismissListener(GroupConversation.this));
            WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, avoidDialog.getWindow());
            avoidDialog.show();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created on each start and registered for the
        // "com.project.fiveminutesdate.group" action, so any such broadcast reloads the messages
        // between onStart and onStop.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMessages();
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("com.project.fiveminutesdate.group"));
        FirebaseMessaging.getInstance().subscribeToTopic("Group" + group.groupId);
        // Refreshing on each start also reloads the messages after returning from another screen.
        refreshMessages();
    }

    @Override
    public void onStop() {
        // Mirrors onStart, so each start and stop pair registers exactly one receiver and one
        // topic subscription; notifications for this group stop arriving on the device while the
        // screen is stopped.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("Group" + group.groupId);
        unregisterReceiver(refreshReceiver);
        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();
        // Applied on each finish, including the toolbar's up arrow, which reaches here through
        // onBackPressed.
        ActivityTransition.apply(GroupConversation.this, "left-to-right");
    }

    /**
     * Returns true for every item, marking it handled; only the home arrow acts, going through
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // handle arrow click here
        if (menuItem.getItemId() == android.R.id.home) {
            GroupConversation.this.onBackPressed();
        }

        return true;
    }
}
