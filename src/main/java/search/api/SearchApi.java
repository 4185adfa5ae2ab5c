package search.api;

import g.h0;

import i.i0.f_2;
import i.i0.t;

/**
 * Every call must supply key, cx and query; none has a default.
 */
public interface SearchApi {

    @f_2("/customsearch/v1")
    i.b<h0> customSearch(@t("key") String key,
                                     @t("cx") String cx,
                                     @t("q") String query);
}
