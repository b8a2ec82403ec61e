/*
 * Opens the profile screen of a group message's sender when their avatar is tapped. It copies the
 * message's sender fields into a UserProfile, passes it as the "user" extra to UserProfil, then
 * applies the "left-to-right" transition.
 */
package app.social;

import android.content.Intent;
import android.view.View;

import com.project.fiveminutesdate.UserActivity.UserProfil;

import models.GroupMessage;
import models.UserProfile;
import transitions.ActivityTransition;

public class GroupMemberClickListener implements View.OnClickListener {

        public final GroupChatAdapter owner;
        public final GroupMessage member;

    public GroupMemberClickListener(GroupChatAdapter owner, GroupMessage member) {
        this.owner = owner;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        // Argument order matches UserListAdapter.buildCurrentUser, so gender is fixed to "male",
        // the mode to "private" and the points slot to "2" instead of coming from the message.
        UserProfile profile = new UserProfile(this.member.uid, this.member.username, this.member.dateOfBirth, this.member.picture,
                this.member.description, "male", this.member.latitude, this.member.longitude, this.member.lastSeen,
                this.member.allowed, this.member.nativeLanguage, this.member.interestedLanguage, "private", this.member.joinDate, "2");
        Intent intent = new Intent(this.owner.activity, UserProfil.class);
        intent.putExtra("user", profile);
        this.owner.activity.startActivity(intent);
        ActivityTransition.apply(this.owner.activity, "left-to-right");
    }
}
