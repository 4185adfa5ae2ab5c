/*
 * Builds a Retrofit client that logs full request and response bodies, converts JSON with Gson,
 * and takes its base URL from a system property, with a fallback. Each call builds a new instance
 * and stores it in the static field as well as returning it.
 */
package search.api;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    public static Retrofit retrofit;

    public static Retrofit create() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(interceptor);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(clientBuilder.build());
        // Retrofit rejects a base URL whose path does not end in a slash; endpoint paths that
        // begin with a slash resolve from the host root.
        builder.baseUrl(System.getProperty("link.service.url", "https://api.example/"));
        builder.converterFactories().add(GsonConverterFactory.create(new Gson()));

        return retrofit = builder.build();
    }
}
