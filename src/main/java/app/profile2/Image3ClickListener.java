/*
 * Opens the image viewer for the third profile picture in editable mode. It passes the picture
 * path, a fixed title, a modifiable flag and slot number 3, then applies a right-to-left
 * transition.
 */
package app.profile2;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.UserActivity.MyProfile;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;

import transitions.ActivityTransition;

public class Image3ClickListener implements View.OnClickListener {

    public final MyProfile profile;
    public final String picturePath;

    public Image3ClickListener(MyProfile profile, String picturePath) {
        this.profile = profile;
        this.picturePath = picturePath;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(profile, ShowUserImage.class);
        intent.putExtra("pic", picturePath);
        intent.putExtra("username", "Picture Modification");
        intent.putExtra("modifiable", true);
        // Only this extra differs among the three image listeners; this one marks the third slot.
        intent.putExtra("img",3);
        // The transition is applied immediately after startActivity, so it animates this launch.
        profile.startActivity(intent);
        // enter activity and transition animation
        ActivityTransition.apply(profile, "right-to-left");
    }
}
