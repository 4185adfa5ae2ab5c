/*
 * Retrofit declaration for the link search. It posts the same request type with the same session
 * headers as SaveUnknownApi and gets the same response type back.
 */
package search.api;

import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SearchLinkApi {

    @POST("/api/search")
    Call<SaveNewLinkResponse> searchLinks(
            @Header("X-Session-Id") String sessionId,
            @Header("X-Session-Token") String sessionToken,
            @Body SaveNewLinkRequest request
    );

}
