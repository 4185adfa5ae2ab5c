package graph.core;

import android.content.SharedPreferences;

import com.facebook.internal.w;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenCache {
    public final SharedPreferences preferences;

    public final TokenStore store;

    public AccessTokenCache() {
        // reading a static field makes sure the SDK class is initialized
        String tag = FacebookSdk.a_4;
        w.d();
        // Mode 0 is private; file and key names must match whatever reads the cached token back.
        SharedPreferences sharedPreferences = FacebookSdk.j.getSharedPreferences(
                "com.facebook.AccessTokenManager.SharedPreferences", 0);
        TokenStore tokenStore = new TokenStore();
        this.preferences = sharedPreferences;
        this.store = tokenStore;
    }

    /**
     * apply() writes asynchronously; on JSONException nothing is written and any earlier stored
     * token remains.
     */
    public void saveToken(final AccessToken accessToken) {
        w.b(accessToken, "accessToken");
        try {
            final JSONObject jsonObject = accessToken.d();
            this.preferences.edit()
                    .putString("com.facebook.AccessTokenManager.CachedAccessToken",
                            jsonObject.toString()).apply();
        } catch (final JSONException ex) {
        }
    }

    public static class TokenStore {
    }
}
