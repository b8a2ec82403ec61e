/*
 * Slider listener that stores the chosen ages as "min - max" text and shows it; for example, 18
 * and 30 become "18 - 30".
 */
package app.groupchat.handlers;

import com.project.fiveminutesdate.GroupChat.CreateGroupChat;

import me.tom.range.slider.RangeSliderView;

public class AgeRangeListener extends RangeSliderView.OnValueChangedListener {
    public final CreateGroupChat activity;

    public AgeRangeListener(CreateGroupChat activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int minValue, int maxValue) {
        activity.ageRange = minValue + " - " + maxValue;
        activity.ageRangeText.setText(activity.ageRange);
    }
}
