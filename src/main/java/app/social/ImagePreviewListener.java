/*
 * Opens the full-screen image screen for an image chat message on tap. The message's attachment is
 * passed as the "pic" extra and the fixed text "Image Preview" as the "username" extra, which that
 * screen receives in place of a user name.
 */
package app.social;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.UserActivity.ShowUserImage;

import models.ChatMessage;

/**
 * To handle the image clicking
 *
 */
public class ImagePreviewListener implements View.OnClickListener {

    public final ChatAdapter adapter;
    public final ChatMessage message;

    public ImagePreviewListener(ChatAdapter adapter,ChatMessage message) {
            this.adapter = adapter;
            this.message = message;
    }
    @Override
        public void onClick(View v) {
          Intent starter = new Intent(adapter.activity, ShowUserImage.class);
          starter.putExtra("pic", message.attachment);
          starter.putExtra("username", "Image Preview");
          adapter.activity.startActivity(starter);
        }
    }
