package links;

import android.util.Log;

import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import i.b0;

public class LogResponseCallback implements i.d_2<SaveNewLinkResponse> {

    public LogResponseCallback(LinkAdapter adapter) {
    }

    @Override
    public void b(i.b<SaveNewLinkResponse> call, b0<SaveNewLinkResponse> response) {
        // Logs the body, or "null" when the response or its body is missing. Failures are not
        // logged.
        Log.i(LinkAdapter.TAG, response != null && response.b != null ? response.b.toString() : "null");
    }

    @Override
    public void a(i.b<SaveNewLinkResponse> call, Throwable t) {
    }
}
