/*
 * Runs searches against a local LinkServer loaded from the catalogue and checks what the search
 * screen shows. Each search sets the query with submit set to true and waits until the progress
 * bar is gone. rows() flattens the visible list into strings so that whole screens can be
 * compared. The tests cover link-service results with the version and force flag they carry, the
 * fallback to web-search items, spelling suggestions, empty and failed searches, the not-found
 * rerun and tapping a row.
 */
package com.fenvivan.searchmovielinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.LinkServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private LinkServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Link-service replies carry version "14" and force "true", and the first test expects
        // both values in preferences and in MyApplication's statics. Host points both service urls
        // at this one server, so stopping it makes every call fail.
        server = Host.startServer("14", "true");
        activity = Host.launch();
    }

    @After
    public void stop() {
        // Stopping the server after each test lets the next test start its own.
        server.stop();
    }

    private void submit(String query) throws InterruptedException {
        // Passing true submits the query as if the user pressed search. If the wait gives up after
        // about ten seconds it returns false, and the assert fails instead of checking a
        // half-finished screen.
        activity.searchView.setQuery(query, true);
        assertTrue(Host.waitFor(() -> activity.progressBar.getVisibility() == View.GONE));
    }

    /** Each shown row as "title | link | description". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // getChildCount counts the row views attached to the list, not the adapter's items.
        for (int i = 0; i < activity.resultsList.getChildCount(); i++) {
            View row = activity.resultsList.getChildAt(i);
            rows.add(text(row, R.id.title) + " | " + text(row, R.id.link) + " | " + text(row, R.id.description));
        }
        return rows;
    }

    private static String text(View view, int id) {
        // Each id must name a TextView inside the row; an id the row lacks makes findViewById
        // return null and this line throw a NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void linkServiceResultsFillTheListAndStoreTheVersion() throws Exception {
        submit("matrix");
        // Link-service rows come with an empty description, unlike the web-search rows in the
        // later tests, which carry one.
        assertEquals(List.of("The Matrix | https://movies.example/the-matrix-1999 | ",
                "The Matrix Reloaded | https://movies.example/the-matrix-reloaded-2003 | "), rows());
        // After link-service results the not-found text stays visible, offering a web search;
        // after web-search results it is hidden.
        assertEquals(View.VISIBLE, activity.notFoundText.getVisibility());
        assertEquals(View.GONE, activity.noResultsText.getVisibility());
        // getInt defaults to 0 here, so reading 14 proves the version code from the reply was
        // stored.
        assertEquals(14, PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.VERSION_CODE), 0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.FORCE), false));
        assertEquals(14, MyApplication.savedVersionCode);
        assertTrue(MyApplication.forceUpdate);
    }

    @Test
    public void noLinkServiceResultsFallBackToWebSearchItems() throws Exception {
        // This query returns a single web-search row with a description, and the not-found text is
        // hidden.
        submit("matrix 1999");
        assertEquals(List.of("The Matrix | https://movies.example/the-matrix-1999 | The Matrix on movies.example"), rows());
        assertEquals(View.GONE, activity.notFoundText.getVisibility());
    }

    @Test
    public void suggestionIsShownAndTappingItSubmitsIt() throws Exception {
        // A misspelled query gives a suggestion instead of rows: the link reads "matrix" and the
        // list is hidden.
        submit("matrx");
        assertEquals(View.VISIBLE, activity.suggestionsLink.getVisibility());
        assertEquals("matrix", activity.suggestionsLink.getText().toString());
        assertEquals(View.GONE, activity.resultsList.getVisibility());

        // Tapping the suggestion submits it, so lastQuery becomes "matrix", the two link-service
        // rows appear and the suggestion hides.
        activity.suggestionsLink.performClick();
        assertTrue(Host.waitFor(() -> activity.progressBar.getVisibility() == View.GONE));
        assertEquals("matrix", activity.lastQuery);
        assertEquals(2, rows().size());
        assertEquals(View.GONE, activity.suggestionsLink.getVisibility());
    }

    @Test
    public void neitherItemsNorSuggestionShowsNoResults() throws Exception {
        // When there are neither items nor a suggestion, only the no-results text is visible.
        submit("zzz");
        assertEquals(View.VISIBLE, activity.noResultsText.getVisibility());
        assertEquals(View.GONE, activity.resultsList.getVisibility());
        assertEquals(View.GONE, activity.suggestionsLink.getVisibility());
    }

    @Test
    public void failingServicesShowNoResults() throws Exception {
        // Stopping the server before searching makes both services fail, and the screen is
        // expected to show no results and an empty list.
        server.stop();
        submit("matrix");
        assertEquals(View.VISIBLE, activity.noResultsText.getVisibility());
        assertEquals(0, rows().size());
    }

    @Test
    public void notFoundRerunsTheWebSearchForTheLastQuery() throws Exception {
        submit("matrix");
        // The rerun uses lastQuery and fills the list with web-search rows that carry
        // descriptions, then hides the not-found text.
        activity.notFoundText.performClick();
        assertTrue(Host.waitFor(() -> activity.progressBar.getVisibility() == View.GONE));
        assertEquals(List.of("The Matrix | https://movies.example/the-matrix-1999 | The Matrix on movies.example",
                "The Matrix Reloaded | https://movies.example/the-matrix-reloaded-2003 | The Matrix Reloaded on movies.example"), rows());
        assertEquals(View.GONE, activity.notFoundText.getVisibility());
    }

    @Test
    public void tappingARowPostsItsUrlAndOpensIt() throws Exception {
        submit("matrix");
        // Row 1 is "The Matrix Reloaded", in the order checked by the first test.
        activity.resultsList.getChildAt(1).performClick();
        // The url is opened through the application, so the intent is read from the application's
        // shadow, not the activity's.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://movies.example/the-matrix-reloaded-2003"), opened.getData());
        // The tapped url reaches the server on another thread, so the test waits until unknownUrls
        // has an entry and then checks that it holds exactly this url.
        assertTrue(Host.waitFor(() -> !server.unknownUrls.isEmpty()));
        assertEquals(List.of("https://movies.example/the-matrix-reloaded-2003"), server.unknownUrls);
    }

    @Test
    public void anEmptyQueryChangesNothing() throws Exception {
        // An empty submit must leave lastQuery null, set no adapter and show no no-results text.
        submit("");
        assertNull(activity.lastQuery);
        assertNull(activity.resultsList.getAdapter());
        assertEquals(View.GONE, activity.noResultsText.getVisibility());
    }
}
