/*
 * One entry of the reply's searchResults; a field stays null when its key is absent.
 */
package com.fenvivan.searchmovielinks.model;

/**
 * One link the link service found for a query.
 */
public class SearchResult {
    private String movieName;
    private String url;

    public String getMovieName() {
        return movieName;
    }

    public String getUrl() {
        return url;
    }
}
