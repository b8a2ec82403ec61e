/*
 * Prepares the verification photo for upload. It JPEG-compresses the activity's bitmap at quality
 * 20 and Base64-encodes the bytes. It builds a file name from a freshly pushed key and the picked
 * image's MIME extension, then starts VerificationUploadTask. Any exception dismisses the loading
 * dialog and shows an error toast.
 */
package app.profile2;

import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.project.fiveminutesdate.UserActivity.VerificationActivity;

import java.io.ByteArrayOutputStream;

import database.DataStore;
import database.DatabaseReference;

public class ImageUploadRunnable implements Runnable {

    public final VerificationActivity activity ;

    public ImageUploadRunnable(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            ByteArrayOutputStream bb = new ByteArrayOutputStream();
            activity.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bb);

            byte[] imageByteArray = bb.toByteArray();

            DatabaseReference referenceToUpload = DataStore.getInstance().getReference("Upload");

            // The encoded photo is stored on the activity because the upload task reads
            // encodedPhoto from there. It must be set before that task starts.
            activity.encodedPhoto = Base64.encodeToString(imageByteArray, Base64.DEFAULT);

            // a new key under "Upload" names the image
            String key = referenceToUpload.push().getKey();

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(activity.imageUri));

            // A key "abc" with MIME type image/png gives "abc.png".
            String image_name = key + "." + extension;

            new VerificationUploadTask(activity, image_name).execute();

        }catch (Exception e) {
            e.printStackTrace();
            activity.loadingDialog.dismiss();
            Toast.makeText(activity, "Error Occured, Try Again!", Toast.LENGTH_SHORT).show();
        }
    }
}
