/*
 * On click, opens a ChatConversation with the other user passed as the "user" extra and applies
 * the right-to-left transition when profile.eligible is true; otherwise it only shows a short
 * toast saying that user's privacy settings block contact. eligible is read at click time, so it
 * must be set before the button can be tapped.
 */
package app.profile2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.project.fiveminutesdate.NormalChat.ChatConversation;
import com.project.fiveminutesdate.UserActivity.UserProfil;

import transitions.ActivityTransition;

public class MessageUserClickListener implements View.OnClickListener {
    public final UserProfil profile;

    public MessageUserClickListener(UserProfil profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        if (profile.eligible) {
            Intent intent = new Intent(profile, ChatConversation.class);
            intent.putExtra("user", profile.otherUser);
            profile.startActivity(intent);
            ActivityTransition.apply(profile, "right-to-left");
        } else {
            Toast.makeText(profile, "Sorry, this user's privacy settings do not allow you to contact them.", Toast.LENGTH_SHORT).show();
        }
    }
}
