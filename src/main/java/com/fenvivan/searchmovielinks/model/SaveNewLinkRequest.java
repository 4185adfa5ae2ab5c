/*
 * Describes the outgoing link-service request as a header and a body, which callers reach through
 * the getters and fill with setters. The header holds the transaction id, consumer and version,
 * and the body holds the query and url.
 */
package com.fenvivan.searchmovielinks.model;

/**
 * Request to the link service; Gson writes it as {"header": {...}, "body": {...}}.
 */
public class SaveNewLinkRequest {
    /**
     * Both parts are final and created here, so getHeader and getBody never return null, and
     * callers set values on these shared instances in place.
     */
    private final Header header = new Header();
    private final Body body = new Body();

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {
        private String transactionId;
        private String consumer;
        private String version;

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setConsumer(String consumer) {
            this.consumer = consumer;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class Body {
        private String query;
        private String url;

        public void setQuery(String query) {
            this.query = query;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
