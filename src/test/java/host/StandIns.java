/*
 * Resets per-start global state in the order shown: OkHttp log level, key store, the static values
 * in CryptoUtil and MyApplication, then a load of retrofit2.Platform under a Dalvik VM name.
 */
package host;

import com.fenvivan.searchmovielinks.MyApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import search.crypto.CryptoUtil;
import standin.AndroidKeyStore;

/**
 * The host's side of each start, run by Robolectric before it creates the application: a new
 * process of the app (its static state as at class loading), an empty device key store (the
 * stand-in), and Retrofit set to post its callbacks to the main looper as on a device. OkHttp's
 * log, which a device keeps in logcat, stays out of the console.
 */
public class StandIns implements TestEnvironmentLifecyclePlugin {
    /**
     * Kept in a static field because java.util.logging holds loggers weakly; a collected logger
     * would lose the level set below.
     */
    private static final Logger OKHTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");

    @Override
    public void onSetupApplicationState() {
        OKHTTP_LOG.setLevel(Level.WARNING);
        AndroidKeyStore.install();
        // A fresh array of four nulls, matching the four slots that CryptoUtilTest expects
        // loadKeys to fill.
        CryptoUtil.cachedKeys = new String[4];
        MyApplication.savedVersionCode = 0;
        MyApplication.forceUpdate = false;
        String vmName = System.getProperty("java.vm.name");
        // Retrofit picks its platform when Platform is first initialized, based on java.vm.name,
        // so the name reads Dalvik only for that load and is restored in finally.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true for initialize forces the static initializer to run now, while the name
            // is still Dalvik.
            Class.forName("retrofit2.Platform", true, StandIns.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }
}
