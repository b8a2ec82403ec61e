/*
 * Opens a multi-choice dialog of countries. The dialog ticks entries in the profile's
 * countrySelected array, and pendingCountries records the ticked indices in the order they were
 * ticked. "Ok" joins the pending names into one string for setBlockedCountries. "Dismiss" puts the
 * array and list back. "Clear All" unticks everything and stores an empty string.
 */
package app.profile2;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.MyProfile;

import java.util.ArrayList;

public class CountrySelectDialogListener implements View.OnClickListener {

    public final MyProfile profile;

    public CountrySelectDialogListener(MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder =  new AlertDialog.Builder(profile, R.style.DialogTheme);
        // Dismiss puts back the choices that the dialog opened with.
        final boolean[] shownSelection = profile.countrySelected.clone();
        final ArrayList<Integer> shownPending = new ArrayList<>(profile.pendingCountries);
        String display = profile.getString(R.string.dialog_title);

        builder.setTitle(display);
        builder.setIcon(R.drawable.language);

        builder.setMultiChoiceItems(profile.countries, profile.countrySelected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        // The value which is an index into profile.countries. A tick appends it.
                        // An untick removes it through Integer.valueOf, so it is removed by value
                        // and not by position.
                        if (isChecked) {
                            // If the user checked the item, add it to the selected

                            profile.pendingCountries.add(which);

                        } else {
                            // Else remove it from the selected
                            profile.pendingCountries.remove(Integer.valueOf(which));

                        }
                    }
                });

        // Back presses and outside taps do not close the dialog, so it ends only through one of
        // the three buttons.
        builder.setCancelable(false);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = "";
                String separator = ", ";

                // Names are joined in tick order, with ", " between them and nothing after the
                // last. Pending [3, 0] gives countries[3] + ", " + countries[0]; an empty list
                // gives "".
                for (int i = 0; i < profile.pendingCountries.size(); i++) {
                    result = result + profile.countries[profile.pendingCountries.get(i)];
                    if(i != profile.pendingCountries.size()-1){
                        result = result + separator;
                    }
                }

                MyProfile.setBlockedCountries(profile, result);
            }
        };

        builder.setPositiveButton("Ok", onClickListener);


        DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The saved ticks are copied into the same array the dialog and the profile share,
                // instead of swapping in a new array.
                System.arraycopy(shownSelection, 0, profile.countrySelected, 0, shownSelection.length);
                profile.pendingCountries.clear();
                profile.pendingCountries.addAll(shownPending);
                dialog.dismiss();
            }
        };

        builder.setNegativeButton("Dismiss", onClickListener2);


        DialogInterface.OnClickListener onClickListener3 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Every flag ends false, and the pending list and blocked-countries text end
                // empty.
                for(int i=0;i<profile.countrySelected.length;i++){
                    profile.countrySelected[i] = false ;
                    profile.pendingCountries.clear();
                    profile.blockedCountriesText.setText("");
                }

                // This stores the same empty string that "Ok" produces with nothing pending.
                MyProfile.setBlockedCountries(profile, "");

            }
        };

        builder.setNeutralButton("Clear All", onClickListener3);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
