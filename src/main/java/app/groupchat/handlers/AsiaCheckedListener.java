/*
 * Checkbox listener that adds "Asia" to the selected continents when checked and drops it when
 * unchecked, then rebuilds the continent filter.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class AsiaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public AsiaCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("Asia");
        } else {
            // Removing is a no-op when "Asia" is not in the set, so repeated unchecks do no harm.
            activity.selectedContinents.remove("Asia");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
