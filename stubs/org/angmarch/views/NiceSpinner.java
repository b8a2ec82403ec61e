/*
 * Stand-in for the NiceSpinner library view: a text view showing the chosen entry of its
 * android:entries array; a tap opens the list, and choosing one reports its position.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NiceSpinner extends TextView {
    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(NiceSpinner parent, View view, int position, long id);
    }

    private CharSequence[] entries = new CharSequence[0];
    private OnSpinnerItemSelectedListener listener;
    private AlertDialog dropDown;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int entriesId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
        if (entriesId != 0) {
            entries = context.getResources().getTextArray(entriesId);
            setText(entries.length > 0 ? entries[0] : "");
        }
        setOnClickListener(v -> showDropDown());
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showDropDown() {
        // The list opens here as a centred dialog, unlike NiceSpinner, which shows its entries in
        // a drop-down popup anchored under the view.
        dropDown = new AlertDialog.Builder(getContext()).setItems(entries, (dialog, which) -> {
            setText(entries[which]);
            if (listener != null) {
                listener.onItemSelected(this, this, which, which);
            }
        }).show();
    }

    public void dismissDropDown() {
        if (dropDown != null) {
            dropDown.dismiss();
        }
    }
}
