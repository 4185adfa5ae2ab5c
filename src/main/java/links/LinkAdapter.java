/*
 * Binds search results to RecyclerView cards showing title, url and description. Tapping a card
 * runs saveAndOpenLink through SaveLinkListener. That method reports the url to the save-link
 * service with an asynchronous Retrofit call, then opens the url in a browser with ACTION_VIEW.
 */
package links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvivan.searchmovielinks.R;
import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import java.util.List;
import java.util.Random;

import retrofit2.Call;

import search.api.SaveUnknownApi;
import search.api.RetrofitFactory;
import search.crypto.CryptoUtil;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

    public static final String TAG = LinkAdapter.class.getSimpleName();
    public List<LinkItem> links;
    public SaveUnknownApi apiService;

    public LinkAdapter(List<LinkItem> links) {
        this.links = links;
        // One Retrofit service per adapter, reused for every tap.
        apiService = RetrofitFactory.create().create(SaveUnknownApi.class);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of throwing.
        return links != null ? links.size() : 0;
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        LinkItem link = links.get(position);
        holder.titleView.setText(link.title);
        holder.linkView.setText(link.url);
        holder.descriptionView.setText(link.description);
        // A new listener is created on each bind so it captures this position's item.
        holder.cardView.setOnClickListener(new SaveLinkListener(this, link));
    }

    public void saveAndOpenLink(String url, Context context) {
        try {
            SaveNewLinkRequest request = new SaveNewLinkRequest();
            request.getHeader().setConsumer("App");
            Random generator = new Random();
            // nextInt may be negative, so the suffix can include a minus sign.
            request.getHeader().setTransactionId("TIDAPP" + generator.nextInt());
            request.getBody().setUrl(url);
            request.getHeader().setVersion("13");
            // If loadKeys throws, this array of four nulls is kept and null keys are sent.
            String[] apiKeys = new String[4];
            try {
                apiKeys = CryptoUtil.loadKeys(context);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            Call<SaveNewLinkResponse> call = apiService.saveUnknownLink(apiKeys[0], apiKeys[1], request);
            // Asynchronous; the result is only logged by LogResponseCallback.
            call.enqueue(new LogResponseCallback(this));
        } catch (Exception ex) {
            Log.e(TAG, "Exception while saving link");
            ex.printStackTrace();
        }
        // The browser opens after the request is queued, and also when building the request
        // failed, since this code is outside the try.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, linkView, descriptionView;
        public CardView cardView;

        public LinkViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            linkView = v.findViewById(R.id.link);
            descriptionView = v.findViewById(R.id.description);
            cardView = v.findViewById(R.id.cardView);
        }
    }
}
