/*
 * Immutable row value; the constructor sets the three public fields once and checks none of them
 * for null.
 */
package links;

/**
 * One row of the results list.
 */
public class LinkItem {
    public final String title;
    public final String url;
    public final String description;

    public LinkItem(String title, String url, String description) {
        this.title = title;
        this.url = url;
        this.description = description;
    }
}
