package app.profile2;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.project.fiveminutesdate.UserActivity.ShowUserImage;

public class PickImageClickListener implements View.OnClickListener {
    public final ShowUserImage image;

    @Override
    public void onClick(View v) {
        ComponentActivity activity = this.image;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    public PickImageClickListener(ShowUserImage test) {
        this.image = test;
    }
}
