/*
 * Handler for the all-continents choice: it empties the selection, hides the continent boxes,
 * unchecks each box and sets the filter to "all". Unchecking a box fires that box's listener,
 * which removes its name from the already empty set and rebuilds the filter.
 */
package app.groupchat.handlers;

import android.view.View;
import android.widget.CompoundButton;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class AllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CreateGroupChat activity;

    public AllCheckedListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking this choice changes nothing here.
        if (isChecked) {
            activity.selectedContinents.clear();
            activity.continentLayout.setVisibility(View.GONE);
            activity.africa.setChecked(false);
            activity.asia.setChecked(false);
            activity.australia.setChecked(false);
            activity.europe.setChecked(false);
            activity.northAmerica.setChecked(false);
            activity.southAmerica.setChecked(false);
            // Set last: unchecking each box above rebuilds the filter as "".
            activity.continentFilter = "all";
        }
    }
}
