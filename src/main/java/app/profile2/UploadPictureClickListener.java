/*
 * Confirms and starts the upload of a newly chosen picture for the current ShowUserImage slot, and
 * when no cropped image exists the click only shows "Saved!". Slot 1 is handled here: the selected
 * bitmap is JPEG-compressed, Base64-encoded into the screen's encodedImage and sent with a
 * generated file name through a UserActionTask with the "update_picture" action, with the screen
 * as listener. Slots 2 and 3 go to ShowUserImage.uploadPicture, and other slot values do nothing.
 */
package app.profile2;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActionTask;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;

import java.io.ByteArrayOutputStream;

import database.DataStore;
import database.DatabaseReference;

public class UploadPictureClickListener implements View.OnClickListener {
    public final ShowUserImage image;

    @Override
    public void onClick(View view) {
        // croppedUri gates the dialog, but the bytes come from selectedBitmap and the file
        // extension from pickedUri, so the screen must set all three together.
        if (image.croppedUri != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(image);
            builder.setTitle(image.getString(R.string.change_profile_picture));
            builder.setMessage(image.getString(R.string.confirm_upload_picture));
            builder.setPositiveButton(image.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowUserImage image = UploadPictureClickListener.this.image;
                    int i = image.imageSlot;
                    if (i == 1) {
                        // the first slot replaces the profile picture
                        try {
                            // The progress dialog is optional, and a null one is simply not shown.
                            Dialog progress = image.progressDialog;
                            if (progress != null) {
                                progress.show();
                            }
                            try {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Quality 60 out of 100 trades detail for size before Base64 makes
                                // the payload about a third larger.
                                image.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                byte[] bytes = stream.toByteArray();
                                DatabaseReference reference = DataStore.getInstance().getReference("Upload");
                                image.encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
                                // The key from push() under the "Upload" reference becomes the
                                // file's base name, and the extension comes from the picked
                                // content's MIME type, so a key K with type image/png gives
                                // "K.png".
                                String key = reference.push().getKey();
                                Uri uri = image.pickedUri;
                                ContentResolver contentResolver = image.getContentResolver();
                                String fileName = key + "." + MimeTypeMap.getSingleton()
                                        .getExtensionFromMimeType(contentResolver.getType(uri));
                                UserActionTask task = new UserActionTask(image, image.encodedImage, fileName);
                                task.listener = image;
                                task.execute("update_picture");
                            } catch (Exception e) {
                                e.printStackTrace();
                                progress.dismiss();
                                Toast.makeText(image, "Error Occured, Try Again!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (i == 2) {
                        ShowUserImage.uploadPicture(image, 2);
                    } else if (i == 3) {
                        ShowUserImage.uploadPicture(image, 3);
                    }
                }
            });
            builder.setNegativeButton(image.getString(R.string.no), null);
            builder.show();
            return;
        }
        Toast.makeText(image, "Saved!", Toast.LENGTH_SHORT).show();
    }

    public UploadPictureClickListener(ShowUserImage image) {
        this.image = image;
    }
}
