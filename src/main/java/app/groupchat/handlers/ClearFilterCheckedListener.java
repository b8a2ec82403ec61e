/*
 * Handler for choosing continents one by one: it empties the selection, shows the continent boxes
 * and sets the filter to empty until a box is checked.
 */
package app.groupchat.handlers;

import android.view.View;
import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class ClearFilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public ClearFilterCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking this choice changes nothing here.
        if (isChecked) {
            activity.selectedContinents.clear();
            activity.continentLayout.setVisibility(View.VISIBLE);
            activity.continentFilter = "";
        }
    }
}
