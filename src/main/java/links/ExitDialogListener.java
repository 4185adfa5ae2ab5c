/*
 * Closes the dialog on click and then finishes the activity when a forced update is pending.
 */
package links;

import android.app.Dialog;
import android.view.View;

import com.fenvivan.searchmovielinks.MainActivity;
import com.fenvivan.searchmovielinks.MyApplication;

public class ExitDialogListener implements View.OnClickListener {


    public final MainActivity activity;
    public final Dialog dialog;

    public ExitDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Static flag set from the server response in SaveLinkCallback.
        if (MyApplication.forceUpdate) {
            activity.finish();
        }
    }
}
