/*
 * Stand-in for uCrop's crop screen: it keeps the whole picture, scales it down to fit the maximum
 * result size, writes it as JPEG at the requested quality to the output uri and returns RESULT_OK
 * with that uri; an unreadable input returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int maxX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", bitmap.getWidth());
            int maxY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", bitmap.getHeight());
            float scale = Math.min(1f, Math.min((float) maxX / bitmap.getWidth(), (float) maxY / bitmap.getHeight()));
            Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90), out);
            }
            // Only the output uri is returned here; uCrop also returns the crop's aspect ratio and
            // image size.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // A failure gives RESULT_CANCELED with no error here, whereas uCrop returns
            // UCrop.RESULT_ERROR with the error attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
