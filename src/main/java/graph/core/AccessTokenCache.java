/*
 * Persists an access token as a JSON string in a private SharedPreferences file obtained from the
 * SDK application context. The constructor requires the SDK to be initialized before it runs.
 * saveToken serializes the token and stores it under a fixed key; if serialization throws
 * JSONException, nothing is written.
 */
package graph.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.internal.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenCache {
    public final SharedPreferences preferences;

    public final TokenStore store;

    public AccessTokenCache() {
        Validate.sdkInitialized();
        // File and key names must match whatever reads the cached token back.
        SharedPreferences sharedPreferences = FacebookSdk.applicationContext.getSharedPreferences(
                "com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
        TokenStore tokenStore = new TokenStore();
        this.preferences = sharedPreferences;
        this.store = tokenStore;
    }

    public void saveToken(final AccessToken accessToken) {
        Validate.notNull(accessToken, "accessToken");
        try {
            final JSONObject jsonObject = accessToken.toJSONObject();
            // apply() commits the edit asynchronously, so the value may not have reached disk when
            // saveToken returns.
            this.preferences.edit()
                    .putString("com.facebook.AccessTokenManager.CachedAccessToken",
                            jsonObject.toString()).apply();
        } catch (final JSONException ex) {
        }
    }

    public static class TokenStore {
    }
}
