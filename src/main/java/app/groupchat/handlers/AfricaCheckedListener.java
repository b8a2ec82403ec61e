/*
 * Checkbox listener that keeps "Africa" in the activity's selected continents in step with the
 * box, then rebuilds the continent filter from that set.
 */
package app.groupchat.handlers;

import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class AfricaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public AfricaCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedContinents.add("Africa");
        } else {
            // Removing is a no-op when the name is absent, as after AllCheckedListener has already
            // cleared the set.
            activity.selectedContinents.remove("Africa");
        }
        CreateGroupChat.buildContinentFilter(activity);
    }
}
