/*
 * Handles taps on a featured user's picture or name. Tapping your own entry asks for confirmation
 * and, on yes, starts a UserActionTask with "cancel_feature" and removes the entry from the
 * adapter's list. Tapping anyone else opens their profile screen with the UserProfile passed as
 * the "user" extra and applies a left-to-right transition.
 */
package app.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.project.fiveminutesdate.UserActionTask;
import com.project.fiveminutesdate.UserActivity.UserProfil;
import models.UserProfile;
import transitions.ActivityTransition;

/**
 * To open the user profile on clicking username and pic
 *
 */
public class FeaturedClickListener implements View.OnClickListener {
    public final FeaturedUserAdapter adapter;
    public final UserProfile user;
    public final int position;

    public FeaturedClickListener(FeaturedUserAdapter adapter,UserProfile user, int position) {
            this.adapter = adapter;
            this.user = user;
            this.position=position;
    }

    @Override
        public void onClick(View v) {
            //Check if you have clicked on your own featured pic
        if (user.uid.equals(adapter.auth.getUid()))
            {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(adapter.activity);
                builder1.setCancelable(true);
                builder1.setTitle("Featured User");
                builder1.setMessage("You want to cancel Featuring your profile?");
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        UserActionTask actionTask = new UserActionTask(adapter.activity);
                        // The adapter receives the task's result through its listener role.
                        actionTask.listener=adapter;
                        actionTask.execute("cancel_feature");

                        // The entry is removed right away, without waiting for the task's result,
                        // using the position captured when this listener was created.
                        adapter.users.remove(position);
                        adapter.notifyDataSetChanged();

                    }
                });
                // A null listener makes "No" simply dismiss the dialog.
                builder1.setNegativeButton("No", null);

                builder1.show();
            }
            else
            {
                Intent starter1 = new Intent(adapter.activity, UserProfil.class);
                starter1.putExtra("user", user);
                adapter.activity.startActivity(starter1);
                ActivityTransition.apply(adapter.activity,"left-to-right");
            }

        }
    }
