/*
 * Maps the segmented gender buttons onto the activity's gender filter: position 0 gives "male", 1
 * gives "female" and 2 gives "all".
 */
package app.groupchat.handlers;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

public class GenderSelectionListener implements SegmentedButtonGroup.OnClickedButtonListener {
    public final CreateGroupChat activity;

    public GenderSelectionListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClickedButton(int position) {
        if (position == 0) {
            activity.genderFilter = "male";
        } else if (position == 1) {
            activity.genderFilter = "female";
        } else if (position == 2) {
            activity.genderFilter = "all";
        }
    }
}
