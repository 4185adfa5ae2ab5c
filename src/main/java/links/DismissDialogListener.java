/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package links;

import android.app.Dialog;
import android.view.View;

import com.fenvivan.searchmovielinks.MainActivity;

public class DismissDialogListener implements View.OnClickListener {


    public final Dialog dialog;

    public DismissDialogListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
