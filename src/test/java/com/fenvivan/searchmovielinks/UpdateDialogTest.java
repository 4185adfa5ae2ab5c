/*
 * Checks the update dialog that appears at launch when preferences hold version code 14, in both
 * normal and forced mode. laterLaunch stores the version and force flag, runs onCreate again on
 * the existing application so that it reads them, launches the screen and returns the dialog,
 * asserting that it shows. Without force, later, cancel and back only dismiss the dialog. With
 * force, later is hidden and cancel or back finish the activity. Update opens the store page.
 */
package com.fenvivan.searchmovielinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private MainActivity activity;

    /** A later launch after the link service sent version 14: the host creates the app again. */
    private Dialog laterLaunch(boolean force) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the onCreate call below reads the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.VERSION_CODE), 14)
                .putBoolean(app.getString(R.string.FORCE), force).commit();
        // Running onCreate again makes the application read the values just stored; without this
        // call the launch would show no dialog.
        app.onCreate();
        activity = Host.launch();
        // getLatestDialog gives the most recent dialog; if it were null, the isShowing call would
        // throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void laterDismissesTheDialog() throws Exception {
        Dialog dialog = laterLaunch(false);
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelDismissesTheDialog() throws Exception {
        Dialog dialog = laterLaunch(false);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aForcedUpdateHidesLaterAndCancelFinishes() throws Exception {
        Dialog dialog = laterLaunch(true);
        // In forced mode later is GONE, which leaves the user only update or cancel.
        assertEquals(View.GONE, dialog.findViewById(R.id.later).getVisibility());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateOpensTheStorePage() throws Exception {
        Dialog dialog = laterLaunch(false);
        dialog.findViewById(R.id.update).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fenvivan.searchmovielinks"), intent.getData());
    }

    @Test
    public void backInTheDialogDismissesIt() throws Exception {
        Dialog dialog = laterLaunch(false);
        // The back key-down event goes to the dialog, not the activity; without force it dismisses
        // the dialog and the activity keeps running.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backInTheDialogFinishesWhenForced() throws Exception {
        Dialog dialog = laterLaunch(true);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // In forced mode back finishes the activity, just as cancel does.
        assertTrue(activity.isFinishing());
    }
}
