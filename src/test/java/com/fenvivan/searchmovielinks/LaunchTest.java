/*
 * Checks the first-run work done at application start. The stored id record must decrypt with the
 * key store's private key into four ';'-separated fields, and the first-run flag must be cleared.
 * The first test then launches through Host and checks the search screen's views, the ad view as
 * the banner's first child, and that no dialog is shown. The second test resets the flag and drops
 * the record while the key pair still exists, then checks that both a direct setupFirstRunKeys
 * call and a full launch write the record again.
 */
package com.fenvivan.searchmovielinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyStore;

import search.crypto.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstRunStoresTheRecordAndOpensTheSearchScreen() throws Exception {
        // Robolectric creates the application before the test body runs, so the check below shows
        // the record is written at application start, before any activity exists.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertStoredRecord(app, prefs);

        MainActivity main = Host.launch();
        assertNotNull(main.searchView);
        assertNotNull(main.resultsList);
        LinearLayout banner = main.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // With no version stored, no dialog appears; UpdateDialogTest shows that a stored version
        // 14 brings one up.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An earlier first run made the key pair and stopped before the record was saved. */
    @Test
    public void aFirstRunThatLeftOnlyTheKeyPairStoresTheRecordNextTime() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Setting first_run back to true and removing the id record reproduces the interrupted
        // run, while the key pair stays in the key store.
        prefs.edit().putBoolean(app.getString(R.string.first_run), true).remove(app.getString(R.string.id)).commit();
        app.setupFirstRunKeys();
        assertStoredRecord(app, prefs);

        // This second reset checks the same recovery through the real launch path instead of the
        // direct call.
        prefs.edit().putBoolean(app.getString(R.string.first_run), true).remove(app.getString(R.string.id)).commit();
        Host.launch();
        assertStoredRecord(app, prefs);
    }

    /**
     * first_run must read false, because its default of true would fail the check.
     * keyStore.load(null) has to run before getEntry. The id string must decrypt with the entry
     * stored under the fenvivan alias.
     */
    private static void assertStoredRecord(MyApplication app, SharedPreferences prefs) throws Exception {
        assertFalse(prefs.getBoolean(app.getString(R.string.first_run), true));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String record = CryptoUtil.decryptRsa((KeyStore.PrivateKeyEntry) keyStore.getEntry(
                app.getString(R.string.fenvivan), null), prefs.getString(app.getString(R.string.id), null));
        // Four parts, matching the record that CryptoUtilTest reads: AES key, id, api key and cx.
        assertEquals(4, record.split(";").length);
    }
}
