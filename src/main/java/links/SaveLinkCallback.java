/*
 * Handles the search response from the save-link service. On HTTP-level code "200" with at least
 * one result, it appends every result to activity.searchResults. If the body also carries version
 * and force values, it stores them in shared preferences and in MyApplication statics. It then
 * shows the results list. In every other case, including network failure, it calls
 * activity.searchLinks with the same query.
 */
package links;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.fenvivan.searchmovielinks.MainActivity;
import com.fenvivan.searchmovielinks.MyApplication;
import com.fenvivan.searchmovielinks.R;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;
import com.fenvivan.searchmovielinks.model.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveLinkCallback implements Callback<SaveNewLinkResponse> {
    public final MainActivity activity;

    public final String query;

    public SaveLinkCallback(MainActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onResponse(Call<SaveNewLinkResponse> call, Response<SaveNewLinkResponse> response) {
        // Every step of the chain is null-checked; responseCode must be the exact string "200".
        if (response.body() != null && response.body().getHeader() != null
                && response.body().getHeader().getResponseCode() != null
                && response.body().getHeader().getResponseCode().equals("200")
                && response.body().getBody() != null && response.body().getBody().getSearchResults() != null
                && response.body().getBody().getSearchResults().size() > 0) {
            for (SearchResult searchResult : response.body().getBody().getSearchResults()) {
                // Results get an empty description.
                activity.searchResults.add(new LinkItem(searchResult.getMovieName(), searchResult.getUrl(), ""));
            }
            // Update settings are stored only when both values are present.
            if (response.body().getBody().getVersionCode() != null && response.body().getBody().getForce() != null) {
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                // parseInt throws NumberFormatException if the version code is not a decimal
                // integer.
                final int versionCode = Integer.parseInt(response.body().getBody().getVersionCode());
                // Only the exact string "true" enables a forced update; "TRUE" gives false.
                final boolean forceUpdate = response.body().getBody().getForce().equals("true");
                editor.putInt(activity.getString(R.string.VERSION_CODE), versionCode);
                editor.putBoolean(activity.getString(R.string.FORCE), forceUpdate);
                // apply() persists in the background; the static copies below take effect
                // immediately.
                editor.apply();
                MyApplication.savedVersionCode = versionCode;
                MyApplication.forceUpdate = forceUpdate;
            }
            // searchResults may already hold entries, so this checks the total rather than this
            // response alone.
            if (activity.searchResults.size() > 0) {
                activity.progressBar.setVisibility(View.GONE);
                activity.noResultsText.setVisibility(View.GONE);
                activity.resultsList.setVisibility(View.VISIBLE);
                activity.resultsList.setAdapter(new LinkAdapter(activity.searchResults));
                activity.notFoundText.setVisibility(View.VISIBLE);
            } else {
                activity.searchLinks(query);
            }
        } else {
            activity.searchLinks(query);
        }
    }

    @Override
    public void onFailure(Call<SaveNewLinkResponse> call, Throwable t) {
        // Cancels the failed call before retrying through searchLinks.
        call.cancel();
        activity.searchLinks(query);
    }
}
