/*
 * Handles the server reply to a feature-profile insert request. On the exact text "Insert
 * Successful" it charges 12 points, saves the new balance to preferences and the current profile,
 * shows a confirmation and reloads the featured list. Any other reply opens the second dialog with
 * an already-featured message. Either way the feature button is re-enabled.
 */
package app.profile;

import android.graphics.Color;
import android.widget.TextView;

import com.android.volley.Response;

import com.project.fiveminutesdate.R;

import app.auth.listeners.WindowUtil;

public class InsertResponseListener implements Response.Listener<String> {
    public final ProfileActivity activity;

    public InsertResponseListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (response.equals("Insert Successful")) {
            // Example: a stored balance of "50" becomes 38; a non-numeric balance throws
            // NumberFormatException before anything is saved.
            final int points = Integer.parseInt(activity.currentProfile().points) - 12;
            // The balance is kept as a string in both preferences and the profile, so the two stay
            // in step.
            activity.preferences.edit().putString("points", points + "").apply();
            activity.currentProfile().points = points + "";
            ProfileActivity.showMessage(activity, activity.getContext().getResources().getString(R.string.your_profile_featured));
            try {
                new FeaturedListTask(activity).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final String text = activity.getContext().getResources().getString(R.string.already_featured);
            activity.secondDialog.setContentView(R.layout.if_problem_featured);
            activity.secondDialog.setCancelable(true);
            ((TextView) activity.secondDialog.findViewById(R.id.textView18)).setText(text);
            activity.secondDialog.findViewById(R.id.close).setOnClickListener(new DismissSecondDialogListener(activity));
            WindowUtil.setWindowBackgroundColor(Color.TRANSPARENT, activity.secondDialog.getWindow());
            activity.secondDialog.show();
        }
        // Runs on both branches, so the button is usable again whatever the server answered.
        activity.featureButton.setEnabled(true);
    }
}
