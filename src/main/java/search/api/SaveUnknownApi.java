/*
 * Retrofit declaration that posts a new link to the service, with the session id and token sent as
 * headers and the request body serialized to JSON by the configured converter.
 */
package search.api;

import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SaveUnknownApi {

    @POST("/api/addUnKnown")
    Call<SaveNewLinkResponse> saveUnknownLink(
            @Header("X-Session-Id") String sessionId,
            @Header("X-Session-Token") String sessionToken,
            @Body SaveNewLinkRequest request
    );
}
