package app.auth.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.R;

public class LanguagePickerClickListener implements View.OnClickListener {
    public final ExplanationActivity activity;

    public LanguagePickerClickListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.h(R.string.dialog_title);
        builder.a.c = R.drawable.language;
        builder.setMultiChoiceItems(activity.languages, activity.checkedLanguages, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    activity.selectedLanguageIndices.add(which);
                } else {
                    // Else, remove it from the selected items
                    activity.selectedLanguageIndices.remove(Integer.valueOf(which));
                }
            }
        });

        // dialog parameters are set directly on the builder's params
        AlertController.AlertParams params = builder.a;
        params.n = false;
        params.h = "Ok";
        params.i = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String str = "";
                for (int i = 0; i < activity.selectedLanguageIndices.size(); i++) {
                    str += activity.languages[activity.selectedLanguageIndices.get(i)];
                    if (i != activity.selectedLanguageIndices.size() - 1) {
                        str += ", ";
                    }
                }
                activity.interestedLanguages = str;
                activity.interestedLanguagesText.setText(str);
                activity.interestedLanguagesText.setVisibility(View.VISIBLE);
            }
        };
        params.j = "Dismiss";
        params.k = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        params.l = "Clear All";
        params.m = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int j = 0; j < activity.checkedLanguages.length; j++) {
                    activity.checkedLanguages[j] = false;
                    activity.selectedLanguageIndices.clear();
                    activity.interestedLanguagesText.setText("");
                    activity.interestedLanguagesText.setVisibility(View.GONE);
                }
            }
        };

        AlertDialog alert = builder.a();
        alert.show();
    }
}
