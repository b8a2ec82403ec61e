/*
 * Checkbox listener that keeps "North America" in the selected continents in step with the box,
 * then rebuilds the continent filter from the set.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class NorthAmericaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public NorthAmericaCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("North America");
        } else {
            // Removing is a no-op when "North America" is absent, as after the set has been
            // cleared.
            activity.selectedContinents.remove("North America");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
