/*
 * Checkbox listener that adds "South America" to the selected continents when checked and removes
 * it when unchecked, then rebuilds the continent filter.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class SouthAmericaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public SouthAmericaCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("South America");
        } else {
            // Removing is a no-op when "South America" is absent, so an uncheck after the set was
            // cleared does no harm.
            activity.selectedContinents.remove("South America");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
