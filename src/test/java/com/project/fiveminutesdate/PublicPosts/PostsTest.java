/*
 * Robolectric tests cover the public posts feature through the Device harness: the posts tab of
 * MainPage, liking, the per-post menu, publishing, comments and the likers list. setUp registers
 * the signed-in user and "bob", sets the username used in push texts, and writes
 * AppVersion/version into DataStore before any MainPage starts. feed() starts a fresh MainPage, so
 * every call reloads posts from the backend and lays out the list so that row() can reach bound
 * rows. NetworkGeocoder fails when called on the main thread, so the comments test can pass only
 * if the place lookup runs off it.
 */
package com.project.fiveminutesdate.PublicPosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import com.yalantis.ucrop.UCropActivity;

import app.fiveminutes.callbacks.ChatDatabase;
import database.DataStore;
import harness.Device;
import models.Post;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    static final String MODERATOR = "opIsb6vUbohUDlAJbVETFSg7RcJ2";
    Device device;
    String me;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        me = device.signIn("posts-me", "Ana Maria");
        device.register(me, "Ana", "female", "1995-06-15", "33.57", "-7.58");
        device.register("bob", "Bob", "male", "1990-01-01", "33.6", "-7.6");
        device.app.getSharedPreferences("user", 0).edit().putString("username", "Ana").apply();
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Each call starts a new MainPage, so the list shows the backend's current posts; callers
     * refetch after publishing.
     */
    RecyclerView feed() {
        MainPage page = device.start(MainPage.class);
        page.navigation.setSelectedItemId(R.id.nav_posts);
        device.idle();
        RecyclerView list = page.findViewById(R.id.list);
        list.measure(0, 0);
        // Laying out into 1000 by 4000 binds rows so that row() can find them; without layout it
        // finds nothing and throws.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    Post post(String postId) throws Exception {
        for (int i = 0; i < 2; i++) {
            RecyclerView list = feed();
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                Post post = (Post) ((app.social.PostAdapter) list.getAdapter()).items.get(p);
                if (post.postId.equals(postId)) {
                    return post;
                }
            }
        }
        throw new AssertionError("no post " + postId);
    }

    @Test
    public void feedRowShowsThePostAndOpensItsScreens() throws Exception {
        device.call("publish_post2", "post_id", "p1", "uid", "bob", "post_content", "Hello everyone", "image", "AAAA");
        device.call("submit_comment", "comment_id", "k1", "uid", me, "post_id", "p1", "comment_content", "hi");
        RecyclerView list = feed();
        View row = row(list, 0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.post_name)).getText().toString());
        assertEquals("Hello everyone", ((TextView) row.findViewById(R.id.post_content)).getText().toString());
        assertEquals("0 Likes", ((TextView) row.findViewById(R.id.likescount)).getText().toString());
        assertEquals("1 Comments", ((TextView) row.findViewById(R.id.commentsCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.confirmation).getVisibility());
        row.findViewById(R.id.post_image).performClick();
        assertEquals(UserProfil.class.getName(), device.nextStarted().getComponent().getClassName());
        row.findViewById(R.id.post_profil).performClick();
        assertEquals(CommentsActivity.class.getName(), device.nextStarted().getComponent().getClassName());
        row.findViewById(R.id.posted_image).performClick();
        assertEquals(ShowUserImage.class.getName(), device.nextStarted().getComponent().getClassName());
        row.findViewById(R.id.likescount).performClick();
        assertEquals("p1", device.nextStarted().getStringExtra("postId"));
    }

    @Test
    public void likingCountsOnceNotifiesTheAuthorAndOwnPostsCannotBeLiked() throws Exception {
        device.call("publish_post2", "post_id", "p2", "uid", "bob", "post_content", "Like me", "image", "");
        RecyclerView list = feed();
        row(list, 0).findViewById(R.id.post_like).performClick();
        device.idle();
        assertEquals("1 Likes", ((TextView) row(list, 0).findViewById(R.id.likescount)).getText().toString());
        assertTrue(new ChatDatabase(device.app).getReadableDatabase().rawQuery("SELECT * FROM post_likes WHERE post_id=?", new String[]{"p2"}).moveToFirst());
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        assertEquals("/topics/bob", new JSONObject(device.backend.fcmMessages.get(0)).getString("to"));
        row(list, 0).findViewById(R.id.post_like).performClick();
        assertEquals("Already Liked!", ShadowToast.getTextOfLatestToast());

        device.call("publish_post2", "post_id", "p3", "uid", me, "post_content", "Mine", "image", "");
        // Each refetch assumes the post just published appears at row 0.
        list = feed();
        row(list, 0).findViewById(R.id.post_like).performClick();
        assertEquals("You can't like your own Post!", ShadowToast.getTextOfLatestToast());

        device.register("carl", "Carl", "male", "1990-01-01", "0", "0");
        device.call("publish_post2", "post_id", "p9", "uid", "carl", "post_content", "Like me later", "image", "");
        list = feed();
        // The backend is stopped only after the feed is loaded, so the list still shows the post
        // but the like request fails.
        device.backend.stop();
        row(list, 0).findViewById(R.id.post_like).performClick();
        device.idle();
        assertEquals("Error Occured, Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(new ChatDatabase(device.app).getReadableDatabase().rawQuery("SELECT * FROM post_likes WHERE post_id=?", new String[]{"p9"}).moveToFirst());
    }

    @Test
    public void menuOffersDeleteToAuthorReportToOthersAndConfirmToModerator() throws Exception {
        device.call("publish_post2", "post_id", "p4", "uid", "bob", "post_content", "Bob's post", "image", "");
        device.call("confirm_post", "post_id", "p4");
        RecyclerView list = feed();
        row(list, 0).findViewById(R.id.buttonsheet).performClick();
        device.choose(0);
        Intent report = device.nextStarted();
        assertEquals(ContactUs.class.getName(), report.getComponent().getClassName());
        assertEquals("Report User ID: bob, Post Id: p4", report.getStringExtra("msg"));

        device.call("publish_post2", "post_id", "p5", "uid", me, "post_content", "My post", "image", "");
        device.call("confirm_post", "post_id", "p5");
        list = feed();
        row(list, 0).findViewById(R.id.buttonsheet).performClick();
        device.choose(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(device.call("get_posts", "uid", me).contains("p5"));
    }

    @Test
    public void moderatorConfirmsAnUnconfirmedPost() throws Exception {
        device.close();
        device = new Device();
        String moderator = "opIsb6vUbohUDlAJbVETFSg7RcJ2";
        device.register(moderator, "Mod", "male", "1990-01-01", "0", "0");
        device.register("bob", "Bob", "male", "1990-01-01", "0", "0");
        device.call("publish_post2", "post_id", "p6", "uid", "bob", "post_content", "Please confirm", "image", "");
        com.google.firebase.auth.FirebaseAuth auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        device.app.getSharedPreferences("firebase_auth_standin", 0).edit().putString("uid", moderator).apply();
        assertEquals(moderator, auth.getUid());
        // Written again because the Device was recreated, matching what setUp did for the first
        // one.
        DataStore.getInstance().getReference("AppVersion").child("version").setValue(1);
        RecyclerView list = feed();
        row(list, 0).findViewById(R.id.buttonsheet).performClick();
        device.choose(1);
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Post Confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.confirmation).getVisibility());
        assertTrue(device.call("get_posts", "uid", moderator).contains("\"confirmed\":\"y\""));
    }

    @Test
    public void publishingChecksTheTextPublishesOnceADay() throws Exception {
        PublishPost screen = device.start(PublishPost.class);
        ((EditText) screen.findViewById(R.id.post_publish_content)).setText("short");
        screen.findViewById(R.id.publish).performClick();
        assertEquals(screen.getString(R.string.enter_valid_post), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.post_publish_content)).setText("A sunny day at the beach");
        screen.findViewById(R.id.uploadImageButton).performClick();
        Intent pick = device.nextStarted();
        // A real JPEG in the cache directory is used here, passed as a file URI rather than a
        // content URI.
        File file = new File(device.app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = device.nextStarted();
        UCropActivity cropper = device.start(UCropActivity.class, crop);
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        screen.findViewById(R.id.publish).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Post Published!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(screen.loadingDialog.isShowing());
        // The newest post in the user's list must carry the text and the uploaded image URL.
        JSONObject post = new JSONObject(device.call("get_posts", "uid", me)).getJSONArray("posts").getJSONObject(0);
        assertEquals("A sunny day at the beach", post.getString("post_content"));
        assertTrue(post.getString("image").startsWith("http://203.0.113.10/files/"));

        PublishPost again = device.start(PublishPost.class);
        // Copying the first screen's croppedUri and bitmap skips picking and cropping again.
        again.croppedUri = screen.croppedUri;
        again.bitmap = screen.bitmap;
        ((EditText) again.findViewById(R.id.post_publish_content)).setText("Another post today");
        again.findViewById(R.id.publish).performClick();
        device.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(again.getString(R.string.publish_one_post), Device.dialogMessage());
        // After the refusal the publish button is enabled again, so the user can still leave or
        // retry.
        assertTrue(again.publishButton.isEnabled());
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    /** A geocoder that asks the network, so it answers only off the main thread. */
    @Implements(Geocoder.class)
    public static class NetworkGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // The current thread's looper equals the main looper only on the main thread, which
            // then gets an IOException, so the screen never shows the place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IOException("network lookup on the main thread");
            }
            // The comments screen joins locality and country as "Casablanca, Morocco", which the
            // test waits for.
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Casablanca");
            address.setCountryName("Morocco");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NetworkGeocoder.class)
    public void commentsAreListedSubmittedAndReloadedOnce() throws Exception {
        device.call("publish_post2", "post_id", "p7", "uid", "bob", "post_content", "Talk to me", "image", "");
        device.register("eve", "Eve", "female", "1990-01-01", "0", "0");
        device.call("submit_comment", "comment_id", "k1", "uid", "eve", "post_id", "p7", "comment_content", "I Commented on their page yesterday");
        device.call("submit_comment", "comment_id", "k2", "uid", "bob", "post_id", "p7", "comment_content", "gone");
        device.call("ban_user", "uid", "bob");
        // The screen takes the post whole as the "post" extra, so every field it displays is set
        // by hand here.
        Post post = new Post();
        post.postId = "p7";
        post.userId = "bob";
        post.name = "Bob";
        post.birthDate = "1990-01-01";
        post.postImageUrl = "";
        post.gender = "male";
        post.latitude = "0";
        post.longitude = "0";
        post.content = "Talk to me";
        CommentsActivity screen = device.start(CommentsActivity.class, new Intent().putExtra("post", post));
        assertEquals("Talk to me", ((TextView) screen.findViewById(R.id.comment_post_content)).getText().toString());
        // The place text is filled in later, off the main thread, so the test polls for it instead
        // of reading it right away.
        device.waitFor(() -> "Casablanca, Morocco".equals(((TextView) screen.findViewById(R.id.comment_post_country)).getText().toString()));
        assertEquals(1, screen.comments.size());
        assertTrue(device.backend.fcmMessages.isEmpty());
        ((EditText) screen.findViewById(R.id.msgText)).setText("nice one");
        screen.findViewById(R.id.submit_comment).performClick();
        device.idle();
        assertEquals(2, screen.comments.size());
        assertEquals("", screen.commentInput.getText().toString());
        assertTrue(screen.commentInput.isEnabled());
        device.waitFor(() -> device.backend.fcmMessages.size() == 1);
        assertTrue(device.backend.fcmMessages.get(0).contains("Ana Commented on your Post!"));
        screen.findViewById(R.id.comment_post_image).performClick();
        assertEquals(UserProfil.class.getName(), device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void postLikersAreListed() throws Exception {
        device.call("publish_post2", "post_id", "p8", "uid", me, "post_content", "Liked post", "image", "");
        device.call("insert_post_like", "post_id", "p8", "uid", "bob", "like_id", "l1");
        PostLikes screen = device.start(PostLikes.class, new Intent().putExtra("postId", "p8"));
        assertEquals(1, screen.likers.size());
        assertEquals("Bob", screen.likers.get(0).name);
        assertEquals(View.GONE, screen.findViewById(R.id.loadPostLikes).getVisibility());
    }
}
