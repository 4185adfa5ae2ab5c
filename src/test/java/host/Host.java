/*
 * Helpers shared by the suites and Start. startServer builds LinkServer from the catalogue and
 * sets both service-url properties to it. launch opens the launcher activity that the manifest
 * names, reads the intent that activity started and builds the target as MainActivity. waitFor
 * advances the main looper until a condition holds or about ten seconds pass.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvivan.searchmovielinks.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.LinkServer;

/**
 * Starts the app as the device does: the manifest's launcher activity, then the activity that it
 * starts.
 */
public final class Host {
    /**
     * A relative path, resolved against the working directory of the test run when startServer
     * builds the server.
     */
    public static final String CATALOGUE = "stubs/catalogue.tsv";

    /** Starts the stand-in services and points the app's url settings at them. */
    public static LinkServer startServer(String versionCode, String force) throws Exception {
        LinkServer server = new LinkServer(Paths.get(CATALOGUE), versionCode, force);
        // Both properties get the same url, so one server answers both services; they have to be
        // set before launch.
        System.setProperty("link.service.url", server.url());
        System.setProperty("custom.search.url", server.url());
        return server;
    }

    public static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start and resume, and the launcher activity
        // must start the next activity during that time. If it starts none, next is null and the
        // following line throws.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started activity is not a MainActivity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(MainActivity.class), next).setup().get();
    }

    /**
     * Runs the main looper (and its frames) until the condition holds, for at most ten seconds,
     * then lets the screen lay out what changed.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 500 rounds advances the looper clock by 20 ms and also sleeps 20 ms of real
        // time so that background threads can finish; 500 rounds of 20 ms make the ten seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                // The extra 100 ms after success lets queued layout work run before the caller
                // reads views.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
