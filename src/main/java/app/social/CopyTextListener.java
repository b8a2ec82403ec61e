/*
 * Copies a chat message's text to the system clipboard on long press and confirms it with a toast.
 * The adapter supplies the Activity used for the clipboard service and the toast. For image
 * messages the text is empty, so an empty string is copied.
 */
package app.social;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import models.ChatMessage;

/**
 * To handle the text click on long press
 *
 */
public class CopyTextListener implements View.OnLongClickListener
{

    public final ChatAdapter adapter;
    public final ChatMessage  message;

    public CopyTextListener(ChatAdapter adapter,ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }
    @Override
    public boolean onLongClick(View v) {
        try {
            ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(adapter.activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", message.message);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(adapter.activity, "Copied!", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press; if anything above throws, false is returned
            // so the press is not consumed.
            return true;
        } catch (Exception ex) {

        }
        return false;
    }
}
