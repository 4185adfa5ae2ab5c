/*
 * Restarts a search on click: it hides the suggestion and not-found views, shows the progress bar,
 * replaces searchResults with an empty list, and calls searchLinks again with lastQuery.
 */
package links;

import android.view.View;

import com.fenvivan.searchmovielinks.MainActivity;

import java.util.ArrayList;

public final class ClearResultsListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        activity.suggestionText.setVisibility(View.GONE);
        activity.suggestionsLink.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.notFoundText.setVisibility(View.GONE);
        // A fresh list is assigned rather than clearing the old one in place.
        activity.searchResults = new ArrayList<>();
        activity.searchLinks(activity.lastQuery);
    }

    public ClearResultsListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
