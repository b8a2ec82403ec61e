package app.auth.listeners;

import android.view.View;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;

import org.angmarch.views.NiceSpinner;

public class SpinnerItemListener implements oe.e_2 {
    public final ExplanationActivity activity;
    public final NiceSpinner spinner;

    public SpinnerItemListener(ExplanationActivity activity, NiceSpinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void a(NiceSpinner parent, View view, int position, long id) {
        activity.nativeLanguage = activity.languages[position];
        spinner.f();
    }
}
