/*
 * Retrofit declaration for a GET search that sends key, cx and query as URL parameters and returns
 * the raw response body without parsing it.
 */
package search.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    @GET("/customsearch/v1")
    Call<ResponseBody> customSearch(@Query("key") String key,
                                     @Query("cx") String cx,
                                     @Query("q") String query);
}
