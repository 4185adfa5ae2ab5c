package search.api;

import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import i.i0.i_2;
import i.i0.o;

/**
 * Takes the same request and response types as SaveUnknownApi; only the path differs.
 */
public interface SearchLinkApi {

    @o("/api/search")
    i.b<SaveNewLinkResponse> searchLinks(
            @i_2("X-Session-Id") String sessionId,
            @i_2("X-Session-Token") String sessionToken,
            @i.i0.a SaveNewLinkRequest request
    );

}
