/*
 * Exercises the group-chat screens through the Device harness: creating a group, listing and
 * deleting groups on the main page, loading and sending conversation messages, and the
 * conversation's toolbar and row actions. setUp signs in, registers the signed-in user and a
 * second user, and seeds the "user" preferences with twenty points and a group_conv2 value of 1.
 * tearDown closes the device after every test. Each test starts activities through the device and
 * acts on their views. It then checks toasts, dialogs, preferences, started intents and what
 * device.call reads back from the backend.
 */
package com.project.fiveminutesdate.GroupChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import com.yalantis.ucrop.UCropActivity;

import app.fiveminutes.callbacks.ChatDatabase;
import database.DataStore;
import harness.Device;
import models.GroupChatData;
import models.GroupMessage;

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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Replaced in every setUp and closed in tearDown; tests start activities, answer dialogs and
     * reach the backend only through it.
     */
    Device device;
    /**
     * Uid returned by signIn, reused as the owner uid in backend calls and compared against the
     * uid the server stores for a created group.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("group-me", "Ana Maria");
        device.register(me, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        // The points string "20" is the balance group creation draws from: the creation test
        // expects "14" afterwards, 20 − 6. A group_conv2 of 1 is the value the conversation stores
        // once its avoid dialog is dismissed, so the other conversation tests begin in that state.
        device.app.getSharedPreferences("user", 0).edit().putString("points", "20").putInt("group_conv2", 1).apply();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Answers the open dialog with a DialogInterface button constant, BUTTON_POSITIVE in every
     * caller here.
     */
    void confirm(int button) {
        device.answer(button);
    }

    /**
     * Completes the two-step image flow that the upload button starts, so it must run right after
     * that click. The pick intent is answered with a content URI whose stream is a real 60×40
     * JPEG. The crop intent that follows is run through an actual UCropActivity, and that
     * activity's result code and intent are handed back to the screen.
     */
    void pickPicture(Activity screen) {
        Intent pick = device.nextStarted();
        Uri photo = Uri.parse("content://media/external/images/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Real JPEG bytes are needed because the cropper decodes the image; an empty stream would
        // give it nothing to crop.
        android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(device.app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The crop intent exists only after the pick result has been received, so the order of
        // these two steps is fixed.
        Intent crop = device.nextStarted();
        UCropActivity cropper = device.start(UCropActivity.class, crop);
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void continentChoicesBuildTheFilter() {
        CreateGroupChat screen = device.start(CreateGroupChat.class);
        // Before any choice the filter reads "all".
        assertEquals("all", screen.continentFilter);
        ((RadioButton) screen.findViewById(R.id.radio_filter)).setChecked(true);
        // Choosing the filter radio empties the string until a continent box is ticked.
        assertEquals("", screen.continentFilter);
        ((CheckBox) screen.findViewById(R.id.asia)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.europe)).setChecked(true);
        // Ticked continents are joined with a comma and a space: Asia then Europe gives "Asia,
        // Europe".
        assertEquals("Asia, Europe", screen.continentFilter);
        ((RadioButton) screen.findViewById(R.id.radio_all)).setChecked(true);
        assertEquals("all", screen.continentFilter);
        // Going back to "all" also unticks the continent boxes, not just the string.
        assertFalse(((CheckBox) screen.findViewById(R.id.asia)).isChecked());
    }

    @Test
    public void groupIsCreatedOnceWithItsPictureAndCostsSixPoints() throws Exception {
        CreateGroupChat screen = device.start(CreateGroupChat.class);
        ((EditText) screen.findViewById(R.id.group_name)).setText("Hik");
        screen.findViewById(R.id.create_group).performClick();
        // The three-letter name is refused with a toast before any confirmation dialog appears.
        assertEquals("Please enter a Valid Group Name", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.group_name)).setText("Hikers");
        ((EditText) screen.findViewById(R.id.group_description)).setText("Weekend walks");
        screen.findViewById(R.id.create_group).performClick();
        // With a valid name but no picture, confirming only toasts, and the loading dialog is
        // hidden again.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pick an image please!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loadingDialog.isShowing());

        screen.findViewById(R.id.uploadImageButton).performClick();
        pickPicture(screen);
        screen.findViewById(R.id.create_group).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Group Created!", ShadowToast.getTextOfLatestToast());
        // Twenty seeded points minus the six-point price leaves "14".
        assertEquals("14", device.app.getSharedPreferences("user", 0).getString("points", null));
        assertTrue(screen.isFinishing());
        assertFalse(screen.loadingDialog.isShowing());
        // The new group is the first entry in get_group_chats, owned by me, and its image field
        // holds the URL of the uploaded file.
        JSONObject group = new JSONObject(device.call("get_group_chats")).getJSONArray("groups").getJSONObject(0);
        assertEquals("Hikers", group.getString("group_name"));
        assertEquals(me, group.getString("uid"));
        assertTrue(group.getString("image").startsWith("http://203.0.113.10/files/"));

        // A second group by the same owner is refused after confirmation with a dialog. The create
        // button is re-enabled so the screen stays usable.
        CreateGroupChat second = device.start(CreateGroupChat.class);
        ((EditText) second.findViewById(R.id.group_name)).setText("Runners");
        second.findViewById(R.id.uploadImageButton).performClick();
        pickPicture(second);
        second.findViewById(R.id.create_group).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You can only create one group Chat, to modify current Group please delete the previous one",
                Device.dialogMessage());
        assertFalse(second.loadingDialog.isShowing());
        assertTrue(second.createButton.isEnabled());
    }

    @Test
    public void ownerDeletesTheGroupFromTheList() throws Exception {
        // Version 1 is the value MainPageTest shows raises no update dialog, which would otherwise
        // cover the list.
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
        device.call("create_group_chat1", "group_id", "g1", "uid", me, "group_name", "Mine", "group_description", "d", "image", "");
        // Thirty more groups by thirty other users make 31 rows. That is too many for the
        // 400-pixel-high layout, so rows must be scrolled into view.
        for (int i = 2; i <= 31; i++) {
            device.register("u" + i, "U", "male", "1990-01-01", "0", "0");
            device.call("create_group_chat1", "group_id", "g" + i, "uid", "u" + i, "group_name", "Other", "group_description", "d", "image", "");
        }
        MainPage page = device.start(MainPage.class);
        page.navigation.setSelectedItemId(R.id.nav_groups);
        device.idle();
        // The list is measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        RecyclerView list = page.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        assertEquals(31, list.getAdapter().getItemCount());
        // Walking back from the last row, each position is scrolled in and laid out again. Only
        // row 0, the user's own group, shows more_group and consumes a long click.
        for (int i = 30; i >= 0; i--) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 400);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(i == 0, row.itemView.findViewById(R.id.more_group).getVisibility() == android.view.View.VISIBLE);
            assertEquals(i == 0, row.itemView.performLongClick());
        }
        // Opens the row's menu, picks its first item and confirms; the adapter drops the row at
        // once (30 left) before the server answers.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_group).performClick();
        device.choose(0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(30, list.getAdapter().getItemCount());
        // Deletion finishes later, so the test polls for the toast before checking that g1 is gone
        // from the server list.
        device.waitFor(() -> "Group Deleted!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(device.call("get_group_chats").contains("\"g1\""));
    }

    /**
     * Creates group g7, owned by the other user, on the backend and builds matching GroupChatData
     * as the "group" extra. The picture URL is only carried as data.
     */
    GroupConversation openConversation() throws Exception {
        device.call("create_group_chat1", "group_id", "g7", "uid", "bob", "group_name", "Hikers", "group_description", "Walks", "image", "");
        GroupChatData group = new GroupChatData();
        group.groupId = "g7";
        group.ownerId = "bob";
        group.name = "Hikers";
        group.description = "Walks";
        group.picture = "http://203.0.113.10/files/g7.jpg";
        return device.start(GroupConversation.class, new Intent().putExtra("group", group));
    }

    @Test
    public void conversationShowsCachedThenServerMessagesOfAllowedMembers() throws Exception {
        // A message cached in ChatDatabase before opening is the single entry shown right after
        // opening, ahead of any server fetch.
        new ChatDatabase(device.app).insertMessage(new GroupMessage("old", "cached hello", "g7", "bob", "2026-01-01 10:00:00", "", "Bob",
                "1990-01-01", "", "0", "0", "", "yes", "English", "", "", "male"));
        device.register("eve", "Eve", "female", "1990-01-01", "0", "0");
        GroupConversation chat = openConversation();
        // Two server messages follow, and the second author is then banned. The reload is expected
        // to bring in only the first, giving two messages in total.
        device.call("send_group_message", "message_id", "n1", "group_id", "g7", "uid", "bob", "message_content", "from server", "time", "2026-01-01 11:00:00");
        device.call("send_group_message", "message_id", "n2", "group_id", "g7", "uid", "eve", "message_content", "banned soon", "time", "2026-01-01 11:00:01");
        device.call("ban_user", "uid", "eve");
        assertEquals(1, chat.messageList.size());
        // This broadcast action triggers the reload.
        chat.sendBroadcast(new Intent("com.project.fiveminutesdate.group"));
        device.waitFor(() -> chat.messageList.size() == 2);
        assertEquals("from server", chat.messageList.get(1).text);
        // Opening the conversation subscribes the device to the topic "Group" plus the group id.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("Groupg7"));
        // A payload whose chat entries carry only a uid leaves the list at two messages.
        chat.onResult("{\"success\":1,\"chat\":[{\"uid\":\"bob\"}]}");
        assertEquals(2, chat.messageList.size());
    }

    @Test
    public void sendingPostsTheMessageAndPushesToTheGroupTopicThenWaitsEightSeconds() throws Exception {
        GroupConversation chat = openConversation();
        EditText input = chat.findViewById(R.id.gmsgText);
        // Runs of spaces and the newline are expected to collapse to single spaces, and the input
        // is cleared after sending.
        input.setText("hello   all\nof you");
        chat.findViewById(R.id.submit_gchat).performClick();
        device.waitFor(() -> chat.messageList.size() == 1);
        assertEquals("hello all of you", chat.messageList.get(0).text);
        assertEquals("", input.getText().toString());
        // Sending also pushes one FCM message to the group's topic.
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        JSONObject push = new JSONObject(device.backend.fcmMessages.get(0));
        assertEquals("/topics/Groupg7", push.getString("to"));
        // The captured push is delivered back with its category set to the other member's uid, and
        // the list then gains the server message.
        device.call("send_group_message", "message_id", "n1", "group_id", "g7", "uid", "bob", "message_content", "hi Ana", "time", "2026-12-31 11:00:00");
        push.getJSONObject("data").put("category", "bob");
        device.deliver(push);
        device.waitFor(() -> chat.messageList.size() == 2);
        // One second after sending, canSend is still false and a click only shows "No Flood".
        // After nine more seconds, ten in all, sending is allowed again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(chat.canSend);
        chat.findViewById(R.id.submit_gchat).performClick();
        assertEquals("No Flood", Device.dialogMessage());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(chat.canSend);

        // Once the group is deleted on the server, a send fails with the generic error toast.
        device.call("delete_group", "group_id", "g7");
        input.setText("anyone?");
        chat.findViewById(R.id.submit_gchat).performClick();
        device.idle();
        assertEquals("An error occured please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarAndRowsOpenPictureReportProfileAndCopy() throws Exception {
        // group_conv2 of 0 makes the avoid dialog appear on open; pressing got_it stores 1.
        device.app.getSharedPreferences("user", 0).edit().putInt("group_conv2", 0).apply();
        GroupConversation chat = openConversation();
        assertTrue(chat.avoidDialog.isShowing());
        chat.avoidDialog.findViewById(R.id.got_it).performClick();
        assertEquals(1, device.app.getSharedPreferences("user", 0).getInt("group_conv2", 0));

        // The group picture opens ShowUserImage. Reporting asks for confirmation first, then opens
        // ContactUs with the group id in "msg".
        chat.findViewById(R.id.group_image_chat).performClick();
        assertEquals(ShowUserImage.class.getName(), device.nextStarted().getComponent().getClassName());
        chat.findViewById(R.id.report_group).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent report = device.nextStarted();
        assertEquals(ContactUs.class.getName(), report.getComponent().getClassName());
        assertEquals("Report Group ID: g7", report.getStringExtra("msg"));

        device.call("send_group_message", "message_id", "n1", "group_id", "g7", "uid", "bob", "message_content", "copy me", "time", "2026-01-01 11:00:00");
        // refreshMessages pulls the message just sent on the server.
        chat.refreshMessages();
        device.waitFor(() -> chat.messageList.size() == 1);
        RecyclerView list = chat.findViewById(R.id.gchat_messages);
        list.measure(0, 0);
        // The 2000-pixel height gives row 0 a view holder.
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's picture opens UserProfil, and a long click puts the message text on the
        // clipboard.
        row.findViewById(R.id.grp_profile_picture).performClick();
        assertEquals(UserProfil.class.getName(), device.nextStarted().getComponent().getClassName());
        row.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
