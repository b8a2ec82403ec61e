/*
 * Robolectric tests drive the ChatConversation screen through the Device harness, which signs a
 * user in, registers users on a backend, starts activities, calls backend actions by name and
 * records outgoing FCM pushes. setUp registers the signed-in user and the partner "bob", seeds the
 * "user" preferences and re-enables the static MainPage.firstMessageAllowed flag, which all tests
 * share. The helpers open a chat with bob and wait until its chat id is set, type and submit text,
 * and press the positive button of the newest dialog. Each test then checks the screen together
 * with backend or local ChatDatabase state.
 */
package com.project.fiveminutesdate.NormalChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.CallActivities.CallingActivity;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import com.yalantis.ucrop.UCropActivity;

import app.fiveminutes.callbacks.ChatDatabase;
import harness.Device;
import models.ChatMessage;
import models.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    Device device;
    String me;
    /**
     * Passed as the "user" extra on every open; its uid "bob" matches the user registered in
     * setUp, so backend calls for that uid resolve.
     */
    UserProfile bob = new UserProfile("bob", "Bob", "1990-01-01", "", "Hi", "male", "33.6", "-7.6", "2026-01-01 10:00:00",
            "yes", "English", "French", "public", "2026-01-01 10:00:00", "20");

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("chat-me", "Ana Maria");
        device.register(me, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        // The last test shows that opening a chat with "expl" at "1" shows a block tip and stores
        // "2", so every other test starts from the value left after the tip.
        device.app.getSharedPreferences("user", 0).edit().putString("username", "Ana").putString("expl", "2").apply();
        // The flag is static and the flood test leaves it false, so it must be reset before each
        // test or the first send would be refused.
        MainPage.firstMessageAllowed = true;
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * chatId starts empty and is filled in the background, either from the "chat_id" extra the
     * caller adds or from a lookup, so the helper polls until it is non-empty before returning.
     */
    ChatConversation open(Intent intent) {
        ChatConversation chat = device.start(ChatConversation.class, intent.putExtra("user", bob));
        device.waitFor(() -> !chat.chatId.isEmpty());
        return chat;
    }

    void send(ChatConversation chat, String text) {
        ((EditText) chat.findViewById(R.id.msgText)).setText(text);
        chat.findViewById(R.id.submit_chat).performClick();
        // Flushes pending work so that list updates and dialogs raised by the click are in place
        // for the asserts that follow.
        device.idle();
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
    }

    @Test
    public void newChatIsCreatedOnServerAndSecondOpenFindsItLocally() throws Exception {
        ChatConversation chat = open(new Intent());
        String chatId = chat.chatId;
        // Asking again for the pair with a throwaway id "other" and the users swapped still
        // returns the created id, so the server holds one chat per pair whatever the order.
        assertTrue(device.call("check_create_chat", "chat_id", "other", "my_uid", "bob", "other_uid", me).contains(chatId));
        assertEquals(chatId, open(new Intent()).chatId);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.name_user_toolbar)).getText().toString());
    }

    @Test
    public void existingServerChatIdIsAdoptedAndItsMessagesShown() throws Exception {
        // The chat and one incoming message exist on the server before the screen opens, so the
        // screen must adopt "c-old" rather than create a new chat.
        device.call("check_create_chat", "chat_id", "c-old", "my_uid", "bob", "other_uid", me);
        device.call("send_message", "msg_id", "m1", "chat_id", "c-old", "uid", "bob", "message_content", "hello", "timestamp", "2026-01-01 10:00:00");
        ChatConversation chat = open(new Intent());
        device.waitFor(() -> chat.messages.size() == 1);
        assertEquals("c-old", chat.chatId);
        assertEquals("hello", chat.messages.get(0).message);
        // After the message is loaded the server reports it as seen, so opening the chat marks
        // incoming messages as read.
        assertTrue(device.call("get_chat2", "chat_id", "c-old").contains("\"seen\":\"yes\""));
    }

    @Test
    public void floodRulesAllowOneMessageUntilTheOtherAnswers() throws Exception {
        // The chat_id extra is given up front and the server row is created afterwards, so sending
        // does not depend on the screen creating it.
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c2"));
        device.call("check_create_chat", "chat_id", "c2", "my_uid", me, "other_uid", "bob");
        // With the flag off, the first send is refused with the wait_message dialog and nothing is
        // added.
        MainPage.firstMessageAllowed = false;
        send(chat, "hi");
        assertTrue(chat.messages.isEmpty());
        assertEquals(chat.getString(R.string.wait_message), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        MainPage.firstMessageAllowed = true;
        // Text that is only spaces is ignored without adding a message.
        send(chat, "   ");
        assertTrue(chat.messages.isEmpty());
        send(chat, "hi Bob");
        device.waitFor(() -> chat.messages.size() == 1);
        // A successful first send clears the flag, which is what makes the next send count as
        // flooding.
        assertFalse(MainPage.firstMessageAllowed);
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        JSONObject push = new JSONObject(device.backend.fcmMessages.get(0));
        // The push goes to the topic "chat" followed by the recipient's uid, here
        // "/topics/chatbob".
        assertEquals("/topics/chatbob", push.getString("to"));
        assertEquals("hi Bob", push.getJSONObject("data").getString("msg"));
        assertTrue(new ChatDatabase(device.app).chatExists("c2"));

        // A second send before the other side answers is refused with the avoid_flood dialog and
        // the list stays at one.
        send(chat, "are you there?");
        assertEquals(1, chat.messages.size());
        assertEquals(chat.getString(R.string.avoid_flood), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        device.call("send_message", "msg_id", "b1", "chat_id", "c2", "uid", "bob", "message_content", "yes!", "timestamp", "2026-12-31 10:00:00");
        // The recorded push is reused as an incoming one: put returns the same JSONObject and
        // getJSONObject gives the nested "data" object, so the chain rewrites the target topic and
        // the data fields in place.
        push.put("to", "/topics/chat" + me).getJSONObject("data").put("id", "b1").put("msg", "yes!").put("uid", "bob").put("sender_uid", "bob");
        device.deliver(push);
        device.waitFor(() -> chat.messages.size() == 2);
        // Once the reply has arrived, sending is allowed again and the list grows to three.
        send(chat, "great");
        device.waitFor(() -> chat.messages.size() == 3);
    }

    @Test
    public void photoIsCroppedSentAndShownAsAttachment() throws Exception {
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c3"));
        device.call("check_create_chat", "chat_id", "c3", "my_uid", me, "other_uid", "bob");
        chat.findViewById(R.id.attachment_chat).performClick();
        Intent pick = device.nextStarted();
        Uri photo = Uri.parse("content://media/external/images/1");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers a 40 by 30 JPEG under the content URI so the screen can read the picked image
        // through the content resolver.
        shadowOf(device.app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = device.nextStarted();
        UCropActivity cropper = device.start(UCropActivity.class, crop);
        // Runs uCrop on the screen's own intent and hands back its result code and data, as if the
        // cropper had returned.
        shadowOf(chat).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        device.waitFor(() -> chat.messages.size() == 1);
        assertEquals("", chat.messages.get(0).message);
        assertTrue(chat.messages.get(0).attachment.startsWith("http://203.0.113.10/files/"));
        // The progress dialog shown during the upload must be dismissed once the message is in the
        // list.
        assertFalse(chat.progressDialog.isShowing());
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        assertTrue(device.backend.fcmMessages.get(0).contains("Sent you a Photo!"));
    }

    @Test
    public void blockUnblockAndBeingBlocked() throws Exception {
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c4"));
        chat.findViewById(R.id.report_user).performClick();
        confirm();
        assertEquals("Bob Can not contact you anymore", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());

        ChatConversation again = open(new Intent().putExtra("chat_id", "c4"));
        assertEquals("Unblock", again.reportUserButton.getText().toString());
        assertFalse(again.messageInput.isEnabled());
        again.reportUserButton.performClick();
        confirm();
        assertTrue(again.messageInput.isEnabled());
        assertTrue(again.sendButton.isEnabled());

        // A block recorded on the server with bob as sender and the signed-in user as receiver is
        // what the next open reads.
        device.call("block_user", "block_id", "b1", "sender_uid", "bob", "receiver_uid", me);
        ChatConversation blocked = open(new Intent().putExtra("chat_id", "c4"));
        assertFalse(blocked.sendButton.isEnabled());
        assertEquals("You are blocked by this user!", blocked.messageInput.getText().toString());
    }

    @Test
    public void deletingTheConversationClearsItEverywhereAndTellsTheOtherSide() throws Exception {
        ChatDatabase db = new ChatDatabase(device.app);
        db.insertMessage(new ChatMessage("m9", "old", "yes", "bob", "2026-01-01 10:00:00", "c5", ""));
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c5"));
        chat.findViewById(R.id.delete_chat).performClick();
        confirm();
        assertTrue(chat.isFinishing());
        // The probe only has the message id and chat id set, with the other fields empty.
        assertFalse(db.messageExists(new ChatMessage("m9", "", "", "", "", "c5", "")));
        // try-with-resources closes the cursor after the count is read.
        try (Cursor saved = db.getReadableDatabase().rawQuery("SELECT * FROM chat WHERE chat_id=?", new String[]{"c5"})) {
            assertEquals(0, saved.getCount());
        }
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        assertEquals("y", new JSONObject(device.backend.fcmMessages.get(0)).getJSONObject("data").getString("deletion"));
    }

    @Test
    public void backgroundPushLandsWhereTheScreenReadsAndRowsCopyAndTipShowOnce() {
        new com.project.fiveminutesdate.TestReceiver().onReceive(device.app, new Intent().putExtra("category", "msg")
                .putExtra("deletion", "n").putExtra("chat_id", "c7").putExtra("id", "t1").putExtra("msg", "pushed hello")
                .putExtra("uid", "bob").putExtra("attachment", "").putExtra("sender_uid", "bob").putExtra("name", "Bob"));
        device.app.getSharedPreferences("user", 0).edit().putString("expl", "1").apply();
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c7"));
        assertEquals("2", device.app.getSharedPreferences("user", 0).getString("expl", null));
        assertTrue(Device.texts(chat.getWindow().getDecorView()).contains("You can Block this user from here!"));
        assertEquals("pushed hello", chat.messages.get(0).message);
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chat_messages);
        // Measuring and laying out the list gives it bound rows; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // View type 0 is the type given to this incoming text row.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) device.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("pushed hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void toolbarActionsOpenCallProfileAndPhotoPreview() throws Exception {
        device.call("check_create_chat", "chat_id", "c6", "my_uid", me, "other_uid", "bob");
        device.call("send_message", "msg_id", "p1", "chat_id", "c6", "uid", "bob", "message_content", "", "timestamp",
                "2026-01-01 10:00:00", "attachment", "AAAA");
        ChatConversation chat = open(new Intent().putExtra("chat_id", "c6"));
        device.waitFor(() -> chat.messages.size() == 1);
        chat.findViewById(R.id.video_call).performClick();
        confirm();
        Intent call = device.nextStarted();
        assertEquals("c6", call.getStringExtra("chat_id"));
        CallingActivity calling = device.start(CallingActivity.class, call);
        assertEquals("Video call with Bob", ((TextView) calling.findViewById(R.id.call_name)).getText().toString());

        chat.findViewById(R.id.image_user_toolbar).performClick();
        assertEquals(UserProfil.class.getName(), device.nextStarted().getComponent().getClassName());

        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chat_messages);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = device.nextStarted();
        assertEquals(ShowUserImage.class.getName(), preview.getComponent().getClassName());
        assertEquals(chat.messages.get(0).attachment, preview.getStringExtra("pic"));
    }
}
