/*
 * Checkbox listener that adds or drops "Europe" in the selected continents to match the box, then
 * rebuilds the continent filter.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class EuropeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public EuropeCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("Europe");
        } else {
            // Removing is a no-op when "Europe" is absent, so an uncheck after the set was cleared
            // does no harm.
            activity.selectedContinents.remove("Europe");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
