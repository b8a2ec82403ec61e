package app.auth.listeners;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

public class GenderSelectListener implements SegmentedButtonGroup.d_2 {
    public final ExplanationActivity activity;

    public GenderSelectListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        if (position == 0) {
            activity.gender = "male";
        } else if (position == 1) {
            activity.gender = "female";
        }
    }
}
