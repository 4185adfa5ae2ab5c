/*
 * Carries the link service's reply as parsed by Gson, so the classes have getters only. The header
 * holds the response code, and the body holds the result list together with the version code and
 * force flag, both as strings.
 */
package com.fenvivan.searchmovielinks.model;

import java.util.List;

/**
 * Reply of the link service, read by Gson from {"header": {...}, "body": {...}}.
 */
public class SaveNewLinkResponse {
    /**
     * Neither field is initialized here, so either getter returns null when the reply's JSON lacks
     * that part.
     */
    private Header header;
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }

    public static class Body {
        private List<SearchResult> searchResults;
        private String versionCode;
        private String force;

        public List<SearchResult> getSearchResults() {
            return searchResults;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getForce() {
            return force;
        }
    }
}
