/*
 * Opens a multi-choice dialog for picking languages of interest, working on the activity's shared
 * state. checkedLanguages holds one tick per entry of langs, and selectedItems holds the chosen
 * indices in the order they were ticked. Ok writes the joined string to interested_language and
 * the text view, Dismiss restores the opening state, and Clear All empties everything.
 */
package app.auth.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.R;

import java.util.ArrayList;

public class LanguagePickerClickListener implements View.OnClickListener {
    public final ExplanationActivity activity;

    public LanguagePickerClickListener(ExplanationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        // Dismiss puts back the choices that the dialog opened with.
        final boolean[] shownSelection = activity.checkedLanguages.clone();
        final ArrayList<Integer> shownItems = new ArrayList<>(activity.selectedItems);
        builder.setTitle(R.string.dialog_title);
        builder.setIcon(R.drawable.language);
        // The dialog writes each tick into checkedLanguages itself, and this callback keeps
        // selectedItems in step. Integer.valueOf makes remove drop that value rather than the
        // element at that index.
        builder.setMultiChoiceItems(activity.langs, activity.checkedLanguages, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    activity.selectedItems.add(which);
                } else {
                    // Else, remove it from the selected items
                    activity.selectedItems.remove(Integer.valueOf(which));
                }
            }
        });

        // The dialog can close only through one of its three buttons, each of which leaves both
        // structures in a defined state.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String str = "";
                // Indices are joined in selection order, not list order. With langs {"English",
                // "French", "German"} and selectedItems [2, 0], the result is "German, English";
                // an empty selection gives "".
                for (int i = 0; i < activity.selectedItems.size(); i++) {
                    str += activity.langs[activity.selectedItems.get(i)];
                    if (i != activity.selectedItems.size() - 1) {
                        str += ", ";
                    }
                }
                activity.interested_language = str;
                activity.textView.setText(str);
                activity.textView.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Copying into the existing array, rather than assigning the clone, keeps the same
                // instance that later dialogs are given.
                System.arraycopy(shownSelection, 0, activity.checkedLanguages, 0, shownSelection.length);
                activity.selectedItems.clear();
                activity.selectedItems.addAll(shownItems);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Clear All", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int j = 0; j < activity.checkedLanguages.length; j++) {
                    activity.checkedLanguages[j] = false;
                    activity.selectedItems.clear();
                    activity.textView.setText("");
                    activity.textView.setVisibility(View.GONE);
                }
                activity.interested_language = "";
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
