/*
 * Checkbox listener that keeps "Australia" in the selected continents while the box is checked,
 * then rebuilds the continent filter from the set.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class AustraliaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public AustraliaCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("Australia");
        } else {
            // Removing is a no-op when "Australia" is absent, such as after the all-continents
            // choice cleared the set.
            activity.selectedContinents.remove("Australia");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
