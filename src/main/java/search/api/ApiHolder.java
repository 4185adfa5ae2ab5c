/*
 * Keeps one Retrofit instance in a static field for shared access; nothing in this class sets it.
 */
package search.api;

import retrofit2.Retrofit;

public class ApiHolder {
    public static Retrofit retrofit;
}
