package app.cache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small holder with several roles, each with its own constructor: an HTTP result (code, body,
 * headers), a sign-in token (parse), the reader's pending frame slot (first, second, index), the
 * image worker's pool of captured frames (byKey, free, limit) and the Camera1 preview size
 * (value, format).
 */
public final class CacheIndex {

    public int kind;

    public int code;
    public String body;
    public Object headers;

    public Object tokenType;
    public Object accessToken;

    public Object first;
    public Object second;
    public int index;

    /** Captured frames bound to a payload key, frames free for reuse, and the most kept in all. */
    public HashMap byKey;
    public ArrayList free;
    public int limit;

    public Object owner;
    public Object value;
    public int format;

    public CacheIndex(int code, String body, Object headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public CacheIndex(Object first, Object second, int index, int kind) {
        this.first = first;
        this.second = second;
        this.index = index;
        this.kind = kind;
    }

    public CacheIndex() {
        byKey = new HashMap();
        free = new ArrayList();
        limit = 4;
    }

    public CacheIndex(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** A token from the sign-in response ({"token_type", "access_token"}); a missing field throws. */
    public static CacheIndex parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CacheIndex token = new CacheIndex(null, 0);
        token.tokenType = object.getString("token_type");
        token.accessToken = object.getString("access_token");
        return token;
    }

    /** The frame bound to key is done with: it goes back to the free list for reuse. */
    public void register(String key) {
        synchronized (this) {
            Object frame = byKey.remove(key);
            if (frame != null) {
                free.add(frame);
            }
        }
    }
}
