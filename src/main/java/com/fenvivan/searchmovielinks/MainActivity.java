/*
 * Runs the app's search screen. onCreate may show an update prompt, binds the views and builds two
 * Retrofit services, one for web search and one for the link service. Submitting a non-empty query
 * resets the result views, starts a fresh searchResults list, loads credentials through CryptoUtil
 * and sends the query with slots 0 and 1 to the link service, handing the reply to
 * SaveLinkCallback. searchLinks queries the search service with slots 2 and 3, and its reply
 * appends to searchResults, so a submit must have created that list first. The options menu opens
 * feedback mail, sharing and the store page.
 */
package com.fenvivan.searchmovielinks;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import links.BackKeyDismissListener;
import links.ClearResultsListener;
import links.DismissDialogListener;
import links.ExitDialogListener;
import links.LinkAdapter;
import links.LinkItem;
import links.SaveLinkCallback;
import links.UpdateClickListener;

import search.api.ApiHolder;
import search.api.SearchApi;
import search.api.RetrofitFactory;
import search.api.SearchLinkApi;
import search.crypto.CryptoUtil;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final int INITIAL_INDEX = 0;
    public TextView suggestionsLink;
    public TextView suggestionText;
    public TextView notFoundText;
    public TextView noResultsText;
    /**
     * Slots 0 and 1 go with each link-service request; slots 2 and 3 are read as apiKey and cx in
     * searchLinks. All four start null and stay null until a load succeeds.
     */
    public String[] credentials = new String[4];
    /**
     * Holds the most recent non-empty submitted query; empty submits leave it unchanged.
     */
    public String lastQuery;
    /**
     * Recreated empty on each submit; the search reply appends one LinkItem per result, and the
     * adapter is built over this same list.
     */
    public List<LinkItem> searchResults;
    public SearchView searchView;
    public SearchApi searchService;
    public SearchLinkApi saveLinkService;
    public RecyclerView resultsList;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // After the normal back handling, a forced update also finishes the activity, so back
        // cannot leave the user on this screen.
        super.onBackPressed();
        // forceUpdate is a static flag that MyApplication fills from stored preferences.
        if (MyApplication.forceUpdate) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The update dialog appears only when the stored version code is greater than 13, the same
        // version sent in request headers. A stored 14 shows it, while 13 or the default 0 does
        // not. On a first run MyApplication returns before reading the code, so it stays 0 and no
        // dialog appears.
        if (13 < MyApplication.savedVersionCode) {

            Dialog dialog = new Dialog(this, R.style.DialogAnimation);

            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.dialog_update_app_popup, null);

            TextView update = (TextView) subView.findViewById(R.id.update);
            TextView later = (TextView) subView.findViewById(R.id.later);
            TextView cancel = (TextView) subView.findViewById(R.id.cancel);
            // With a forced update the later option is hidden, leaving only update and cancel.
            if (MyApplication.forceUpdate) later.setVisibility(View.GONE);

            cancel.setOnClickListener(new ExitDialogListener(this,dialog));
            update.setOnClickListener(new UpdateClickListener(this));
            later.setOnClickListener(new DismissDialogListener(this,dialog));

            // Outside touches cannot close the dialog, and back presses go to
            // BackKeyDismissListener instead.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.update);
            dialog.setContentView(subView);
            dialog.setOnKeyListener(new BackKeyDismissListener(this,dialog));
            dialog.show();
        }

        searchView = findViewById(R.id.search);
        resultsList = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        noResultsText = findViewById(R.id.no_results_found);
        suggestionsLink = findViewById(R.id.suggestions);
        suggestionText = findViewById(R.id.suggestion);
        // Underlines the suggestion text so it reads as a link.
        suggestionsLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        notFoundText = findViewById(R.id.not_found);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(logging);

        Retrofit.Builder searchRestAdapter = new Retrofit.Builder();
        searchRestAdapter.client(httpClient.build());
        // The base URL comes from the custom.search.url system property and falls back to the
        // public search API host when that property is unset.
        searchRestAdapter.baseUrl(System.getProperty("custom.search.url", "https://www.googleapis.com/"));
        searchRestAdapter.converterFactories().add(GsonConverterFactory.create(new Gson()));
        // The built Retrofit instance is also kept in the static ApiHolder.retrofit before the
        // search service is made from it.
        this.searchService = (ApiHolder.retrofit = searchRestAdapter.build()).create(SearchApi.class);
        // The link service comes from RetrofitFactory rather than from the logging client built
        // above.
        this.saveLinkService = RetrofitFactory.create().create(SearchLinkApi.class);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        // Both callbacks return false, which leaves SearchView free to run its default action
        // after this listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Null or empty submits change nothing here.
                if (query != null && !query.isEmpty()) {
                    lastQuery = query;
                    suggestionText.setVisibility(View.GONE);
                    suggestionsLink.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.GONE);
                    searchResults = new ArrayList<>();
                    searchResults.clear();

                    // send the search query to the link service
                    SaveNewLinkRequest data = new SaveNewLinkRequest();
                    Random random = new Random();
                    // Random.nextInt can be negative, so the id may read "TIDAPP-52" as well as
                    // "TIDAPP52".
                    data.getHeader().setTransactionId("TIDAPP" + random.nextInt());
                    data.getHeader().setConsumer("App");
                    data.getHeader().setVersion("13");
                    data.getBody().setQuery(query);

                    // If loading fails, credentials keeps its previous array, which is four nulls
                    // before any load, and the request below still goes out with those values.
                    try {
                        credentials = CryptoUtil.loadKeys(MainActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The reply and the query go to SaveLinkCallback, and this method returns
                    // without waiting for it.
                    saveLinkService.searchLinks(credentials[0], credentials[1], data).enqueue(new SaveLinkCallback(MainActivity.this, query));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        notFoundText.setOnClickListener(new ClearResultsListener(this));

        suggestionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true submits the suggested text, which runs onQueryTextSubmit again as
                // if the user had typed it.
                searchView.setQuery(suggestionsLink.getText().toString(), true);
            }
        });

        resultsList.setLayoutManager(new LinearLayoutManager(this));

        // Instantiate an AdView view
        AdView adView = new AdView(this, getString(R.string.ad_placement_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Every callback is empty, so ad errors are dropped and the screen works the same with or
        // without an ad.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Load an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched item starts its own activity, and every item, matched or not, then goes on
        // to the superclass handler.
        Intent i;
        if (item.getItemId() == R.id.nav_help_and_feedback) {
            i = new Intent(Intent.ACTION_SENDTO);
            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            // The mailto resource supplies the recipient; ACTION_SENDTO with mailto data is
            // offered to mail apps.
            i.setData(Uri.parse(getString(R.string.mailto)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else if (item.getItemId() == R.id.nav_share) {
            // Any failure to start the share chooser is swallowed, so the menu press then has no
            // effect.
            try {
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.fenvivan.searchmovielinks \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            } catch (Exception ignored) {
            }
        } else if (item.getItemId() == R.id.nav_rate_us) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenvivan.searchmovielinks"));
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the not-found view, reads the key and engine id from credentials slots 2 and 3, and
     * enqueues the search. Its reply changes only the views and searchResults.
     */
    public final void searchLinks(String searchText) {
        notFoundText.setVisibility(View.GONE);
        String apiKey = null;
        String cx = null;

        // check in shared prefs
        try {
            // Token keys are loaded only when either slot is missing. apiKey and cx are then read
            // from credentials whatever the outcome, so either may be null.
            if ((credentials[2] == null || credentials[3] == null)) {
                CryptoUtil.loadTokenKeys(this);
            }
            apiKey = credentials[2];
            cx = credentials[3];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        searchService.customSearch(apiKey, cx, searchText).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network or conversion failure hides the spinner and shows the no-results text,
                // while the list keeps whatever it already showed.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                noResultsText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit leaves body null for non-success responses, and that case reaches
                    // the final else branch. string() consumes the body, so it is read only once
                    // here.
                    JSONObject json = response.body() != null ? new JSONObject(response.body().string()) : null;
                    if (json != null && json.has("items")) {
                        JSONArray items = json.getJSONArray("items");
                        // Each item must have a title, link and snippet. A missing key throws
                        // JSONException after earlier items were already appended, and the catch
                        // then shows no results.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.getJSONObject(i);
                            searchResults.add(new LinkItem(obj.getString("title"), obj.getString("link"), obj.getString("snippet")));
                        }
                        progressBar.setVisibility(View.GONE);
                        noResultsText.setVisibility(View.GONE);
                        resultsList.setVisibility(View.VISIBLE);
                        // A new adapter is built on each reply, over the whole list.
                        resultsList.setAdapter(new LinkAdapter(searchResults));
                    } else if (json != null && json.has("spelling")) {
                        progressBar.setVisibility(View.GONE);
                        resultsList.setVisibility(View.GONE);
                        suggestionText.setVisibility(View.VISIBLE);
                        suggestionsLink.setVisibility(View.VISIBLE);
                        suggestionsLink.setText(json.getJSONObject("spelling").getString("correctedQuery"));
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        resultsList.setVisibility(View.GONE);
                        noResultsText.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException ex) {
                    // Both catch branches give the same view as an empty reply: no spinner, no
                    // list, and the no-results text.
                    progressBar.setVisibility(View.GONE);
                    resultsList.setVisibility(View.GONE);
                    noResultsText.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                } catch (IOException ex) {
                    progressBar.setVisibility(View.GONE);
                    resultsList.setVisibility(View.GONE);
                    noResultsText.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
            }
        });
    }

}
