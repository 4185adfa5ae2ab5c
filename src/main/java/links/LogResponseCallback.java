/*
 * Retrofit callback for save-link requests that logs the response body's toString, or "null" when
 * there is no body.
 */
package links;

import android.util.Log;

import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogResponseCallback implements Callback<SaveNewLinkResponse> {

    public LogResponseCallback(LinkAdapter adapter) {
    }

    @Override
    public void onResponse(Call<SaveNewLinkResponse> call, Response<SaveNewLinkResponse> response) {
        // Error responses have a null body() in Retrofit, so they are logged as "null".
        Log.i(LinkAdapter.TAG, response != null && response.body() != null ? response.body().toString() : "null");
    }

    @Override
    public void onFailure(Call<SaveNewLinkResponse> call, Throwable t) {
    }
}
