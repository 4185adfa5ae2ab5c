/*
 * Drives the app by hand as a single test. versionCode, force and steps come from system
 * properties, and each step is applied to the launched search screen in turn. After each step,
 * show prints the query and whichever of the suggestion, no-results text, rows and not-found text
 * are visible. The server is stopped in finally even if a step throws.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvivan.searchmovielinks.MainActivity;
import com.fenvivan.searchmovielinks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LinkServer;

/**
 * The start command (see README): starts the stand-in services and the app through its manifest,
 * then runs each step of -Dsteps (separated by ';') and prints what the search screen shows. A
 * step is a query to submit, or a tap: ":suggestion", ":notfound" or ":open N" (row N, from 0).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // If the versionCode or force property is missing, null is passed to LinkServer.
        LinkServer server = Host.startServer(System.getProperty("versionCode"), System.getProperty("force"));
        try {
            MainActivity activity = Host.launch();
            show(activity, "started");
            // Without a steps property, the default "" splits into one empty step, which is
            // submitted as an empty query and then printed.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.equals(":suggestion")) {
                    activity.suggestionsLink.performClick();
                } else if (step.equals(":notfound")) {
                    activity.notFoundText.performClick();
                } else if (step.startsWith(":open ")) {
                    // For ":open 2", substring(6) gives "2", so row 2 is tapped; a value that is
                    // not a number throws NumberFormatException and ends the run.
                    activity.resultsList.getChildAt(Integer.parseInt(step.substring(6).trim())).performClick();
                    Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
                    // Waits for the posted url before printing; continue skips the progress wait
                    // and the screen print because opening a row starts no search.
                    Host.waitFor(() -> !server.unknownUrls.isEmpty());
                    System.out.println("opened " + opened.getData() + ", link service got " + server.unknownUrls);
                    continue;
                } else {
                    activity.searchView.setQuery(step, true);
                }
                // The wait's result is ignored, so a step that times out after ten seconds still
                // prints the screen as it stands.
                Host.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
                show(activity, step);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(MainActivity activity, String step) {
        System.out.println("== " + step);
        System.out.println("search: [" + activity.searchView.getQuery() + "]");
        // Each part is printed only when it is visible, so the output follows what the screen
        // shows.
        if (activity.suggestionsLink.getVisibility() == View.VISIBLE) {
            System.out.println(activity.suggestionText.getText() + " " + activity.suggestionsLink.getText());
        }
        if (activity.noResultsText.getVisibility() == View.VISIBLE) {
            System.out.println(activity.noResultsText.getText());
        }
        if (activity.resultsList.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < activity.resultsList.getChildCount(); i++) {
                View row = activity.resultsList.getChildAt(i);
                System.out.println(i + ". " + text(row, R.id.title) + " | " + text(row, R.id.link)
                        + " | " + text(row, R.id.description));
            }
        }
        if (activity.notFoundText.getVisibility() == View.VISIBLE) {
            System.out.println(activity.notFoundText.getText());
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
