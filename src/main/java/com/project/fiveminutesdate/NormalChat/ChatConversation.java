/*
 * Shows one conversation with the user passed as the serialized "user" extra and keeps it in step
 * with a local SQLite store and a server. onCreate resolves the chat id from the "chat_id" extra,
 * the local chat table, or a new push key checked with the server. Messages are loaded from the
 * local msg table first, then fetched by GetChatTask. Text and cropped images are sent through
 * SendMessageTask. Every async task reports back through onResult(String), which dispatches on the
 * reply text to update the database, the list and the controls, and to post a push notification
 * with Volley. The shared state is chatId, the messages list behind the adapter, and
 * pendingMessage, which is set before each send and read when the reply arrives.
 */
package com.project.fiveminutesdate.NormalChat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.auth.listeners.DateFormatUtil;
import app.auth.listeners.WindowUtil;

import app.chat.AmIBlockedTask;
import app.chat.BlockToggleClickListener;
import app.chat.ChatAmIBlockedErrorIgnorer;
import app.chat.ChatAmIBlockedResponseIgnorer;
import app.chat.ChatFetchErrorIgnorer;
import app.chat.ChatFetchResponseIgnorer;
import app.chat.DeleteChatClickListener;
import app.chat.GetChatTask;
import app.chat.IsUserBlockedTask;
import app.chat.MarkChatReadTask;
import app.chat.MarkReadErrorIgnorer;
import app.chat.MarkReadResponseIgnorer;
import app.chat.OpenProfileClickListener;
import app.chat.ProfileImageLoader;
import app.chat.SendMessageClickListener;
import chat.SendMessageTask;
import app.chat.VideoCallClickListener;

import app.fiveminutes.callbacks.ChatDatabase;
import app.fiveminutes.callbacks.MessageListener;

import app.social.ChatAdapter;

import database.DataStore;
import emoji.EmojiPopupHelper;
import images.ImageLoader;
import models.ChatItem;
import models.ChatMessage;
import models.UserProfile;

import org.json.JSONArray;
import org.ocpsoft.prettytime.PrettyTime;
import transitions.ActivityTransition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageListener so that tasks built with this activity can deliver their string
 * replies to onResult.
 */
public class ChatConversation extends AppCompatActivity implements MessageListener
{

    /**
     * reportUserButton's text switches between "Unblock" and empty in the "userIsBlocked" and
     * "userUnblocked" branches of onResult. All three views stay null when the activity has no
     * support action bar.
     */
    public TextView lastSeenView,videoCallButton,reportUserButton;
    /**
     * Holds the message most recently handed to SendMessageTask. The "sent" and "attachment_sent"
     * branches read it to store the message and build the notification, so a second send before
     * the first reply replaces it.
     */
    public ChatMessage pendingMessage;
    /**
     * An empty string means no conversation is known yet. refreshMessages, onStart and the
     * deletion branch all skip their work while it is empty. It is set in onCreate or by a
     * "chat_id" reply.
     */
    public String chatId = "";
    public EmojiconEditText messageInput;
    public FirebaseAuth auth;
    /**
     * This is the same list instance the adapter was built with. Callers clear it and then refill
     * it from the msg table, so the screen always mirrors local storage.
     */
    public List<ChatMessage> messages;
    public RecyclerView chatList;
    public ChatDatabase database;
    public SharedPreferences prefs;
    public Button sendButton;
    public ImageView attachmentButton, emojiButton;
    /**
     * Both outputUri and bitmap are filled from the crop result just before uploadImage, which
     * compresses bitmap.
     */
    public Uri outputUri;
    public Bitmap bitmap;
    /**
     * This is the UTC "yyyy-MM-dd HH:mm:ss" stamp of the last send. It is reused as the time of a
     * new chat history item in the "sent" branch.
     */
    public String currentTime;
    /**
     * Shown, and not cancelable, while an image uploads. Only the "attachment_sent" and "not_sent"
     * replies dismiss it.
     */
    public Dialog progressDialog;
    public UserProfile otherUser;
    public MediaPlayer mediaPlayer;
    public ChatAdapter adapter;
    public EmojiPopupHelper emojiPopup;
    public LinearLayout rootView;

    public RequestQueue requestQueue;
    /**
     * The notification endpoint can be overridden with the "fcm.url" system property; otherwise
     * the built-in default is used.
     */
    public String fcmUrl = System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send");
    /**
     * A new receiver is created on every onStart and unregistered on every onStop.
     */
    public BroadcastReceiver chatReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_chat_conversation);

        // Without the "user" extra, otherUser stays unset, yet the rest of onCreate reads its
        // fields.
        if (getIntent().hasExtra("user"))
        {
            otherUser = (UserProfile) getIntent().getSerializableExtra("user");
        }

        /**Database for Local saving of data**/
        database = new ChatDatabase(this);

         // The "user" preferences file holds the current user's profile fields used by
         // buildCurrentUser, plus the "expl" tutorial flag and the "mark_read" switch.
         prefs = getSharedPreferences("user", Context.MODE_PRIVATE);


        auth = FirebaseAuth.getInstance();


        rootView = findViewById(R.id.root_view);
        progressDialog = new Dialog(this);
        attachmentButton = findViewById(R.id.attachment_chat);
        messageInput = findViewById(R.id.msgText);
        String currentUserUID = auth.getUid();
        messages = new ArrayList<>();
        chatList = findViewById(R.id.chat_messages);
        sendButton = findViewById(R.id.submit_chat);
        emojiButton = findViewById(R.id.emoji_button);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps short conversations pinned to the bottom near the input
        // field, which suits a chat layout.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(this, messages);
        // The adapter keeps the list reference, so later changes to messages followed by
        // notifyDataSetChanged redraw the list.
        chatList.setAdapter(adapter);


        /**Request queue init**/
        requestQueue = Volley.newRequestQueue(this);


        /** Check if the Current user is blocked or not*/
        new IsUserBlockedTask(this).execute();
        // Both block checks run asynchronously. Their "userIsBlocked" and "amBlocked" replies
        // arrive in onResult and disable the input controls.
        new AmIBlockedTask(this).execute();

        sendButton.setOnClickListener(new SendMessageClickListener(this));

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Toolbar wiring, the last-seen label, the profile image and the video call button are
        // only set up when a support action bar exists.
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
            /** IMAGE OF USER*/

            CircleImageView imageView = toolbar.findViewById(R.id.image_user_toolbar);
            /** user name***/
            TextView textView = toolbar.findViewById(R.id.name_user_toolbar);
            videoCallButton = toolbar.findViewById(R.id.video_call);
            reportUserButton = toolbar.findViewById(R.id.report_user);
            reportUserButton.setOnClickListener(new BlockToggleClickListener(this));
            /**
             * OPEN USER PROFILE PIC *
             */
            imageView.setOnClickListener(new OpenProfileClickListener(this));

            lastSeenView = toolbar.findViewById(R.id.last_seen);
            // The current UTC time becomes PrettyTime's reference, so otherUser.lastSeen is
            // rendered relative to now rather than to the device clock's zone.
            try
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Parsing both stamps with the same UTC formatter keeps the gap between them
                // independent of the device time zone.
                Date date = dateFormat.parse(currentUtcTime());
                /**
                 * get the last seen presentation
                 * ********
                 */
                PrettyTime prettyTime = new PrettyTime(date);
                prettyTime.setLocale(new Locale("EN"));
                // A parse failure here jumps to the outer catch and leaves lastSeenView with its
                // layout text.
                String lastSeen = prettyTime.format(dateFormat.parse(otherUser.lastSeen));
                String local = "";

                // Converts lastSeen from UTC into the device zone so the string can be compared
                // with currentUtcTime below.
                try
                {
                    SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    dateFormatLocal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date dateLocal = dateFormatLocal.parse(otherUser.lastSeen);
                    dateFormatLocal.setTimeZone(TimeZone.getDefault());
                    local = dateFormatLocal.format(dateLocal);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // On failure, local holds the exception message, which cannot equal a time
                    // stamp, so only the PrettyTime wording can then select "Online".
                    local = e.getMessage();
                }

                // "Online" is shown for an exact string match, or when PrettyTime's phrase
                // contains "from" or "moments", the wording it uses for future and just-now times.
                // Any other phrase, such as one for a gap of hours, is shown as is.
                if (local.equals(currentUtcTime()) || lastSeen.trim().contains("from") || lastSeen.trim().contains("moments"))
                {
                    lastSeenView.setText("Online");
                }
                else
                {
                    lastSeenView.setText(lastSeen);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            TextView textDeleteChat = toolbar.findViewById(R.id.delete_chat);

            /**Delete the current chat**/
            textDeleteChat.setOnClickListener(new DeleteChatClickListener(this));


            final String profile_pic = otherUser.picture;
            // An empty picture skips loading, and the image view keeps its layout drawable.
            if (!profile_pic.equals(""))
            {
                RequestCreator loader = ImageLoader.load(profile_pic, R.drawable.com_facebook_profile_picture_blank_square);
                // With the OFFLINE policy, Picasso answers only from its cache. ProfileImageLoader
                // receives the URL and the view as this load's callback.
                loader.networkPolicy(NetworkPolicy.OFFLINE);
                loader.into(imageView, new ProfileImageLoader(this, profile_pic, imageView));
            }

            textView.setText(otherUser.name);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            videoCallButton.setOnClickListener(new VideoCallClickListener(this));


        }


        // The tutorial shows only while "expl" is "1", its default. The flag is written as "2"
        // only after show() returns, so a throw during setup lets it appear again on the next
        // open.
        if (prefs.getString("expl", "1").equals("1"))
        {

            try
            {

                // Anchored on reportUserButton, which is null when the action bar was missing. Any
                // resulting exception is caught below.
                ue.GuideView tutorial = new ue.GuideView(this, reportUserButton, null);
                tutorial.gravity = 1;
                tutorial.dismissType = 2;
                tutorial.setTitle("Block USER");
                tutorial.setContentText("You can Block this user from here!");

                tutorial.setTitleTextSize(14);
                tutorial.setContentTextSize(12);
                tutorial.show();
                prefs.edit().putString("expl", "2").apply();


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }


        // The chat id comes from one of three sources, in this order: the intent extra, the last
        // matching row of the local chat table, or a fresh push key confirmed with the server.
        if (getIntent().hasExtra("chat_id"))
        {
            chatId = getIntent().getStringExtra("chat_id");
            // Recording the id-to-uid pair locally lets a later open without the extra find this
            // chat through the chat table.
            database.saveChat(chatId, otherUser.uid);
        }
        else
        {
            Cursor chatCursor = null;
            SQLiteDatabase dbase = database.getReadableDatabase();
            String otherUid = otherUser.uid;

            // With an empty or null uid, no query runs, the cursor stays null, and chatId stays
            // "".
            if (otherUid != null && !otherUid.equals(""))
            {
                chatCursor = dbase.rawQuery("SELECT * FROM chat WHERE uid=?", new String[]{otherUid});
            }

            if (chatCursor != null)
            {
                if (chatCursor.getCount() > 0)
                {
                    while (chatCursor.moveToNext())
                    {
                        // Column 0 is read as the chat id. If several rows match, the last one
                        // wins.
                        chatId = chatCursor.getString(0);


                    }
                }
                else
                {
                    // This key is generated on the device. The task's reply reaches onResult
                    // because listener is this; a "created" reply saves this id, and a "chat_id"
                    // reply replaces it with the server's id.
                    chatId = DataStore.getInstance().getReference("Chat").push().getKey();

                    UserActionTask task = new UserActionTask(this, chatId, otherUser.uid);
                    task.listener = this;
                    task.execute("check_chat");
                }
                chatCursor.close();
            }
        }

        attachmentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult matches to start cropping.
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), 1);
            }
        });

        /**
         * INITIALIZATION OF EMOJI LIBRARY FOR MESSAGE EMOTIONS
         *
         */
        emojiPopup = new EmojiPopupHelper(this, rootView, messageInput, emojiButton);
        // setup runs before the edit text and icon ids are assigned, in the order the helper is
        // given them here.
        emojiPopup.setup();

        emojiPopup.addEditText(messageInput);
        emojiPopup.keyboardIconId = R.drawable.ic_keyboard_edittext;
        emojiPopup.emojiIconId = R.drawable.emoji_1f600;


    }

    /**
     * labelRes is 0 when the manifest label is plain text rather than a resource, so
     * nonLocalizedLabel is used in that case. It names the app in notification titles.
     */
    public static String getAppName(Context context)
    {
        ApplicationInfo ai = context.getApplicationInfo();
        int labelRes = ai.labelRes;
        return labelRes == 0 ? ai.nonLocalizedLabel.toString() : context.getString(labelRes);
    }


    /**
     * Appends rows of the msg table for chatId to messages without clearing it first, so callers
     * clear the list beforehand to avoid duplicates.
     */
    public final void loadLocalMessages()
    {

        Cursor cursor = null;
        String chatId1 = chatId;
        SQLiteDatabase database1 = database.getReadableDatabase();

        // With an empty chatId no query runs, and the method changes nothing.
        if (chatId1 != null && !chatId1.equals(""))
        {
            cursor = database1.rawQuery("SELECT * FROM msg WHERE CHAT_ID=?", new String[]{chatId1 + ""});
        }

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                     String id = cursor.getString(0);
                     // The column order is id, message, time, seen, uid, chat id, attachment. The
                     // constructor takes time after uid, so the values are reordered here.
                     String message = cursor.getString(1);
                     String time = cursor.getString(2);
                     String seen = cursor.getString(3);
                     String msguid = cursor.getString(4);
                     String chatid = cursor.getString(5);
                     String attachment = cursor.getString(6);
                    ChatMessage message1 = new ChatMessage(id, message, seen, msguid, time, chatid, attachment);
                    messages.add(message1);

                }

                adapter.notifyDataSetChanged();
                // The scroll happens only when rows were read, so the position is never -1.
                chatList.scrollToPosition(messages.size() - 1);
            }
            cursor.close();
        }

    }


    /**
     * Reload the chat from the local database and the server
     */
    public final void refreshMessages()
    {
        // Clearing first means the local load that follows starts from an empty list.
        messages.clear();

        if (!chatId.equals(""))
        {

            try
            {
                // The local load and the server fetch each have their own try, so a failing local
                // read still lets GetChatTask run. Its JSON reply arrives in onResult's "success"
                // branch.
                loadLocalMessages();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                new GetChatTask(this).execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }


    }


    /**
     * UPLOAD IMAGE MESSAGE
     *
     */
    public final void uploadImage()
    {

        progressDialog.setContentView(R.layout.layout_withoutad);
        progressDialog.setCancelable(false);
        WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, progressDialog.getWindow());
        progressDialog.show();

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        currentTime = DateFormatUtil.formatTimeInZone("UTC", parser);

        /**
         * Uploading the message to the server...
         * 1) CONVERT BITMAP TO BASE64
         * **
         */
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 70. Base64.DEFAULT inserts line breaks into the output, and the encoded
        // image travels as the message's attachment string while the text is empty.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        String encodeImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

        /**
         *
         * Upload the message object to server
         *  ****
         */

        String msgId = DataStore.getInstance().getReference("Chat").push().getKey();
        String message = "";
        String seen = "no";

        pendingMessage = new ChatMessage(msgId, message, seen, auth.getUid(), currentTime,
                chatId, encodeImage);

        // The "attachment_sent" reply is expected for this send, as opposed to "sent" for text.
        SendMessageTask sendMessageTask = new SendMessageTask(this, pendingMessage);
        sendMessageTask.execute();

    }

    /**
     * SEND TEXT MESSAGE
     */
    public final void sendText(String text)
    {
        /***CLEAR the input text Field**/
        messageInput.setText("");
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        currentTime = DateFormatUtil.formatTimeInZone("UTC", parser);


        // Each message gets its own push key, taken from the same "Chat" reference used for new
        // chat ids.
        String msgId = DataStore.getInstance().getReference("Chat").push().getKey();
        String seen = "no";
        String attachment = "";

        pendingMessage = new ChatMessage(msgId, text, seen, auth.getUid(), currentTime,
                chatId, attachment);

        SendMessageTask sendMessageTask = new SendMessageTask(this, pendingMessage);
        sendMessageTask.execute();
    }


    /**
     * Branch order matters because most checks use contains. Any reply containing "success" is
     * handled first, even if it also contains "chat_id". "sent" and "attachment_sent" use equals,
     * so the two never match each other.
     */
    @Override
    public void onResult(String response)
    {

        if (response == null)
        {
            return;
        }

        if (response.contains("success"))
        {
            /**
             * Clear the current notifications
             */

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted, not only those for this chat.
            notificationManager.cancelAll();

            // Clearing first lets loadLocalMessages rebuild the list from the updated table
            // without duplicates.
            messages.clear();

            try
            {
                JSONObject object = new JSONObject(response);
                if (object.getInt("success") == 1)
                {
                    /**
                     * get array called chat
                     */
                    JSONArray array = object.getJSONArray("chat");

                    for (int z = 0; z < array.length(); z++)
                    {
                        JSONObject result = array.getJSONObject(z);
                        String uid = result.getString("uid");
                        String msg = result.getString("message_content");
                        String id = result.getString("message_id");
                        String time = result.getString("timestamp");
                        String seen = result.getString("seen");
                        String attachment = result.getString("attachment");
                        ChatMessage message = new ChatMessage(id, msg, seen, uid, time, chatId, attachment);

                        // Only messages that insertMessage reports as new update the chat history.
                        // Otherwise, the row is passed to updateMessage.
                        if (database.insertMessage(message))
                        {
                            Log.d("INSERTED", "INSERTED");
                            database.updateChatHistory(message);
                        }
                        else
                        {
                            database.updateMessage(message);
                        }
                    }

                    /**
                     * Load local Messages from the phone
                     * refresh
                     * ***
                     */
                    loadLocalMessages();
                }

                // "mark_read" defaults to "yes". The task also runs when "success" is not 1, as
                // long as the JSON parsed.
                if (prefs.getString("mark_read", "yes").equals("yes"))
                {
                    /**
                     * start this process immediately
                     */
                    MarkChatReadTask readTask = new MarkChatReadTask(this);
                    readTask.execute();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (response.equals("sent"))
        {
            /**
             * Clear the input field
             * ***
             */
            messageInput.setText("");

            try
            {
                // The player releases itself when the sound completes, so each notification sound
                // uses a fresh instance.
                mediaPlayer = MediaPlayer.create(this, R.raw.notification);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // Falls back to the literal "username" when the preference is missing, and this value
            // appears in the notification body.
            String sender_username = prefs.getString("username", "username");

            JSONObject json = new JSONObject();
            try
            {
                // Sends to the other user's topic; for example, uid "abc" gives "/topics/chatabc".
                json.put("to", "/topics/chat" + otherUser.uid);

                JSONObject notification = new JSONObject();
                notification.put("title", getAppName(this));
                notification.put("body", sender_username + " Sent you a message!");
                notification.put("sound", "enabled");
                notification.put("priority", "high");

                // The data payload carries the sent message and the sender's profile.
                // buildCurrentUser rebuilds that profile from preferences on every call here.
                JSONObject data = new JSONObject();
                data.put("category", "msg");
                data.put("id", pendingMessage.id);
                data.put("msg", pendingMessage.message);
                data.put("time", pendingMessage.time);
                data.put("uid", pendingMessage.uid);
                data.put("chat_id", pendingMessage.chatId);
                data.put("attachment", pendingMessage.attachment);
                data.put("deletion", "n");
                data.put("sender_uid", auth.getUid());
                data.put("picture", buildCurrentUser().picture);
                data.put("name", buildCurrentUser().name);
                data.put("dob", buildCurrentUser().dateOfBirth);
                data.put("last_seen", buildCurrentUser().lastSeen);
                data.put("joindate", buildCurrentUser().joinDate);
                data.put("latitude", buildCurrentUser().latitude);
                data.put("longitude", buildCurrentUser().longitude);

                json.put("notification", notification);
                json.put("data", data);



                MessageNotificationRequest fcmTopicRequest = new MessageNotificationRequest(this, Request.Method.POST, fcmUrl, json,
                        new ChatFetchResponseIgnorer(this), new ChatFetchErrorIgnorer(this));

                // Queued on the activity's Volley queue. Its replies go to the handlers passed
                // with it, not to onResult.
                requestQueue.add(fcmTopicRequest);


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /**Store the message locally
             * ***/


            if (pendingMessage.uid != null)
            {

                database.insertMessage(pendingMessage);
                /**
                 * check if the current device has the chat conversation in its records
                 * if he doesn't , We have to add it!
                 */

                String chatId1 = chatId;
                SQLiteDatabase database1 = database.getReadableDatabase();
                boolean isPresent = false;

                // Checks CHATHISTORY for this conversation. It counts as absent when chatId is
                // empty.
                if (chatId1 != null && !chatId1.equals(""))
                {
                    Cursor cursor = database1.rawQuery("SELECT * FROM CHATHISTORY WHERE CHAT_ID=?", new String[]{chatId1 + ""});
                    if (cursor.getCount() > 0)
                    {
                        isPresent = true;
                    }
                    cursor.close();
                }


                if (isPresent)
                {
                    /**
                     * he has the chat in his record
                     * update it
                     */
                    database.updateChatHistory(pendingMessage);
                }
                else
                {
                    // A conversation new to this device gets a history row built from otherUser,
                    // the send time and the message text.
                    ChatItem chatItem = new ChatItem(chatId, otherUser.name, otherUser.picture, otherUser.uid, currentTime, pendingMessage.message,
                            otherUser.dateOfBirth, otherUser.description, otherUser.gender, otherUser.latitude, otherUser.longitude, otherUser.lastSeen,
                            otherUser.allowed, otherUser.nativeLanguage, otherUser.interestedLanguage, otherUser.mode, otherUser.joinDate, otherUser.points,
                            pendingMessage.uid, pendingMessage.seen, "");

                    database.insertChat(chatItem);
                }

                /**Refresh Chat!**/
                messages.clear();

                // Reloads from the table that now contains pendingMessage, so the sent message
                // appears in the list.
                loadLocalMessages();
            }


        }
        else if (response.equals("attachment_sent"))
        {
            /**
             * image has been sent!
             * ***
             */

            try
            {
                mediaPlayer = MediaPlayer.create(this, R.raw.notification);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            /**
             * required to store it both locally
             * and also inform the receiver
             * ***
             */
            if (pendingMessage.uid != null)
            {
                // Unlike text, the image is not inserted here. The list is rebuilt through
                // refreshMessages, which also fetches from the server.
                refreshMessages();
            }

            String sender_username = prefs.getString("username", "username");

            JSONObject json = new JSONObject();
            try
            {
                json.put("to", "/topics/chat" + otherUser.uid);

                JSONObject notification = new JSONObject();
                notification.put("title", getAppName(this));
                // Only the body text and the missing "priority" key differ from the text-message
                // payload.
                notification.put("body", sender_username + " Sent you a Photo!");
                notification.put("sound", "enabled");

                JSONObject data = new JSONObject();
                data.put("category", "msg");
                data.put("id", pendingMessage.id);
                data.put("msg", pendingMessage.message);
                data.put("time", pendingMessage.time);
                data.put("uid", pendingMessage.uid);
                data.put("chat_id", pendingMessage.chatId);
                data.put("attachment", pendingMessage.attachment);
                data.put("deletion", "n");
                data.put("sender_uid", auth.getUid());
                data.put("picture", buildCurrentUser().picture);
                data.put("name", buildCurrentUser().name);
                data.put("dob", buildCurrentUser().dateOfBirth);
                data.put("last_seen", buildCurrentUser().lastSeen);
                data.put("joindate", buildCurrentUser().joinDate);
                data.put("latitude", buildCurrentUser().latitude);
                data.put("longitude", buildCurrentUser().longitude);


                json.put("notification", notification);
                json.put("data", data);



                MessageNotificationRequest fcmTopicRequest = new MessageNotificationRequest(this, Request.Method.POST, fcmUrl, json,
                        new MarkReadResponseIgnorer(this),
                        new MarkReadErrorIgnorer(this));

                requestQueue.add(fcmTopicRequest);


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Dismissed after queuing the notification, even when building the JSON failed.
            progressDialog.dismiss();

        }
        else if (response.equals("created"))
        {
            /**
             * store locally the chat conversation done...
             * on this phone device
             * before we send messages!
             * ***
             */
            database.saveChat(chatId, otherUser.uid);
        }
        else if (response.equals("not_sent"))
        {
            Toast.makeText(this, "Error occured!, Please check your INTERNET!",
                    Toast.LENGTH_SHORT).show();
            // Dismissing also covers a failed image upload, which had left the non-cancelable
            // dialog showing.
            progressDialog.dismiss();

        }
        else if (response.contains("chat_id"))
        {


            try
            {
                /**
                 * get the chatID
                 *
                 * **
                 */
                JSONObject object = new JSONObject(response);
                // Here "chat_id" is an integer flag equal to 1, and the ids themselves sit in the
                // "id" array. If the array has several entries, the last one wins.
                if (object.getInt("chat_id") == 1)
                {
                    /**
                     * get array called id
                     */
                    JSONArray array = object.getJSONArray("id");

                    for (int z = 0; z < array.length(); z++)
                    {
                        JSONObject result = array.getJSONObject(z);
                        chatId = result.getString("chat_id");

                    }

                    /**Store the chat user reference to the chat phone DB**/
                    database.saveChat(chatId, otherUser.uid);

                    /** refresh the chats**/
                    refreshMessages();

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        else if (response.contains("userIsBlocked"))
        {

            Toast.makeText(this, "User Blocked!", Toast.LENGTH_SHORT).show();
            // Disables the message field and both buttons, and replaces the text with a notice so
            // no further messages can be typed.
            reportUserButton.setText("Unblock");

            /**Block input from sending messages**/
            messageInput.setEnabled(false);
            emojiButton.setEnabled(false);
            sendButton.setEnabled(false);
            messageInput.setText("USER BLOCKED!");

        }
        else if (response.contains("amBlocked"))
        {
            Toast.makeText(this, "You are blocked by this user!", Toast.LENGTH_SHORT).show();
            /**Block input from sending messages**/
            messageInput.setEnabled(false);
            sendButton.setEnabled(false);
            emojiButton.setEnabled(false);
            messageInput.setText("You are blocked by this user!");

        }
        else if (response.contains("userHasBeenBlocked"))
        {
            /**Destroy the current Activity!**/
            Toast.makeText(this, otherUser.name + " Can not contact you anymore", Toast.LENGTH_SHORT).show();
            // finish also applies the left-to-right transition.
            finish();

        }
        else if (response.contains("userUnblocked"))
        {

            messageInput.setEnabled(true);
            emojiButton.setEnabled(true);
            sendButton.setEnabled(true);
            // Clearing the label and the notice text restores the state before blocking.
            reportUserButton.setText("");
            messageInput.setText("");


        }
        else if (response.contains("deleted"))
        {
            /**
             * The chat id is the IDENTIFIER of the deletion
             * **
             */
            if (!"".equals(chatId))
            {
                database.deleteMessages(chatId);
                database.deleteChat(chatId);
                database.deleteChatHistory(chatId);
            }

            /**Toast success from deletion**/
            Toast.makeText(this, "Conversation deleted", Toast.LENGTH_SHORT).show();

            String sender_username = prefs.getString("username", "username");

            /**
             * Send the deletion notification to the other user
             * ***
             */

            JSONObject json = new JSONObject();
            try
            {
                json.put("to", "/topics/chat" + otherUser.uid);

                JSONObject notification = new JSONObject();
                notification.put("title", getAppName(this));
                notification.put("body", sender_username + " Sent you a message!");
                notification.put("sound", "enabled");

                JSONObject data = new JSONObject();
                data.put("category", "msg");
                data.put("chat_id", chatId);
                // Only the chat id and the "deletion" flag "y" are sent, instead of message
                // fields, which marks this as a deletion for the receiving side.
                data.put("deletion", "y");


                json.put("notification", notification);
                json.put("data", data);

                MessageNotificationRequest fcmTopicRequest = new MessageNotificationRequest(this, Request.Method.POST, fcmUrl, json,
                        new ChatAmIBlockedResponseIgnorer(this),
                        new ChatAmIBlockedErrorIgnorer(this));

                requestQueue.add(fcmTopicRequest);


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /**
             * End action
             * Exit now!
             * ***
             */

            finish();

        }
        else if (response.contains("marked_read"))
        {


        }
    }

    /**
     * Runs as two steps: request 1 (picker) starts UCrop, then UCrop.REQUEST_CROP loads the
     * cropped file and uploads it. Any other combination, including a cancelled picker or crop,
     * shows the "No Image selected!" toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri uri = data.getData();
            /**Perform crop of photo taken**/
            Uri destination = Uri.fromFile(new File(getCacheDir(), "destination.jpg"));

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
            bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destination);
            // Limits the cropped output to at most 800 by 600 pixels.
            bundle.putInt("com.yalantis.ucrop.MaxSizeX", 800);
            bundle.putInt("com.yalantis.ucrop.MaxSizeY", 600);

            Bundle bundleOptions = new Bundle();
            // UCrop saves the crop at quality 70, and uploadImage re-encodes it at 70 again.
            bundleOptions.putInt("com.yalantis.ucrop.CompressionQuality", 70);
            bundleOptions.putBoolean("com.yalantis.ucrop.HideBottomControls", false);

            bundleOptions.putBoolean("com.yalantis.ucrop.FreeStyleCrop", false);

            bundleOptions.putInt("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.colorPrimaryDark));
            bundleOptions.putInt("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.colorPrimary));
            bundleOptions.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Customize Image");

            bundle.putAll(bundleOptions);
            intent.setClass(this, UCropActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, UCrop.REQUEST_CROP);
        }
        else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK)
        {
            try
            {
                // Reads the output URI back from the crop result rather than reusing the
                // destination built earlier. Any failure while loading the bitmap skips the
                // upload.
                outputUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), outputUri);

                /**Upload the image Now!**/
                uploadImage();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, "No Image selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the signed-in user's profile from preferences on each call. Missing keys fall back
     * to defaults: "public" mode, coordinates "0", allowed "yes", native language "English" and
     * points "8".
     */
    public final UserProfile buildCurrentUser()
    {
        String USER_NAME = prefs.getString("username", "");
        String USER_GENDER = prefs.getString("gender", "");
        String USER_DATE_OF_BIRTH = prefs.getString("date_of_birth", "");
        String USER_PROFILE_MODE = prefs.getString("profil_mode", "public");
        String USER_PROFIL_PICTURE = prefs.getString("profil_picture", "");
        String LAST_SEEN = prefs.getString("last_seen", "");
        String LATITUDE = prefs.getString("latitude", "0");
        String LONGITUDE = prefs.getString("longitude", "0");
        String ALLOWED = prefs.getString("allowed", "yes");
        String DESCRIPTION = prefs.getString("description", "");
        String NATIVE_LANGUAGE = prefs.getString("native_language", "English");
        String INTERESTED_LANGUAGE = prefs.getString("interested_language", "");
        String JOIN_DATE = prefs.getString("join_date", "");
        String POINTS = prefs.getString("points", "8");

        return new UserProfile(auth.getUid(), USER_NAME, USER_DATE_OF_BIRTH, USER_PROFIL_PICTURE, DESCRIPTION, USER_GENDER, LATITUDE, LONGITUDE, LAST_SEEN, ALLOWED, NATIVE_LANGUAGE, INTERESTED_LANGUAGE, USER_PROFILE_MODE, JOIN_DATE, POINTS);
    }

    /**
     * Each call reads the clock again, so two calls during the same pass in onCreate can return
     * different seconds.
     */
    public final String currentUtcTime()
    {
        /**
         * get the time now
         * **
         */

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        return DateFormatUtil.formatTimeInZone("UTC", parser);

    }


    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the transition replaces the default exit animation.
        ActivityTransition.apply(this, "left-to-right");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The toolbar's up arrow behaves like the back button. Every item is reported as
            // handled.
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Any broadcast with this action reloads the conversation while the activity is started.
        chatReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                refreshMessages();
            }
        };

        registerReceiver(chatReceiver, new IntentFilter("com.project.fiveminutesdate.chat"));

        // On the first start, chatId is already set if onCreate resolved it from the extra or the
        // chat table.
        if (!chatId.equals(""))
        {
            refreshMessages();
        }

    }

    @Override
    public void onStop()
    {
        // Unregisters the receiver created in the matching onStart, before the base class stops.
        unregisterReceiver(chatReceiver);
        super.onStop();

    }
}
