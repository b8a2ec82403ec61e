/*
 * Closes the dialog whose button this listener is attached to, and does nothing else when pressed.
 */
package app.social;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(GroupListAdapter adapterr)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
