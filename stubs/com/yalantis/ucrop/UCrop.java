/* Stand-in for the uCrop library's entry point: it starts UCropActivity with uCrop's extras. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private final Bundle extras = new Bundle();

    /**
     * Of these options, UCropActivity here reads only the compression quality; the toolbar, status
     * bar, free-style and bottom-control settings have no effect, unlike in uCrop.
     */
    public static class Options {
        final Bundle options = new Bundle();

        public void setCompressionQuality(int quality) {
            options.putInt("com.yalantis.ucrop.CompressionQuality", quality);
        }

        public void setHideBottomControls(boolean hide) {
            options.putBoolean("com.yalantis.ucrop.HideBottomControls", hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", enabled);
        }

        public void setStatusBarColor(int color) {
            options.putInt("com.yalantis.ucrop.StatusBarColor", color);
        }

        public void setToolbarColor(int color) {
            options.putInt("com.yalantis.ucrop.ToolbarColor", color);
        }

        public void setToolbarTitle(String title) {
            options.putString("com.yalantis.ucrop.UcropToolbarTitleText", title);
        }
    }

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.extras.putParcelable(EXTRA_INPUT_URI, source);
        crop.extras.putParcelable(EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt("com.yalantis.ucrop.MaxSizeX", width);
        extras.putInt("com.yalantis.ucrop.MaxSizeY", height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
