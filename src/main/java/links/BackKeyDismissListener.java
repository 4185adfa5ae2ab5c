/*
 * Handles key presses on a dialog: Back finishes the activity when MyApplication.forceUpdate is
 * set and only dismisses the dialog otherwise. onKey returns true for every key, so all key events
 * stop here.
 */
package links;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fenvivan.searchmovielinks.MainActivity;
import com.fenvivan.searchmovielinks.MyApplication;

public class BackKeyDismissListener implements DialogInterface.OnKeyListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public BackKeyDismissListener(final MainActivity activity, Dialog dialog) {
        this.activity= activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // forceUpdate is the static flag written by SaveLinkCallback.
            if (MyApplication.forceUpdate) {
                activity.finish();
            } else {
                dialog.dismiss();
            }
        }
        return true;
    }
}
