package search.api;

import i.c0;

/**
 * Shared static slot; it stays null until some caller assigns it.
 */
public class ApiHolder {
    public static c0 retrofit;
}
