package graph.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's access token: a token string and its JSON.
 */
public class AccessToken {
    public final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * Holds only the token key, unlike the Facebook SDK's fuller JSON.
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("token", token);
    }

    /** A callback about a token, handed to a CallbackDispatcher. */
    public interface Callback {
    }
}
