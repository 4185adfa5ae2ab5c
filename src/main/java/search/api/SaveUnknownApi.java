package search.api;

import com.fenvivan.searchmovielinks.model.SaveNewLinkRequest;
import com.fenvivan.searchmovielinks.model.SaveNewLinkResponse;

import i.i0.i_2;
import i.i0.o;

/**
 * Both session values and the request object must be supplied on every call.
 */
public interface SaveUnknownApi {

    @o("/api/addUnKnown")
    i.b<SaveNewLinkResponse> saveUnknownLink(
            @i_2("X-Session-Id") String sessionId,
            @i_2("X-Session-Token") String sessionToken,
            @i.i0.a SaveNewLinkRequest request
    );
}
