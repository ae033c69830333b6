package app.params;

import java.util.HashMap;

// The parameters of one request, sent as its JSON body.
public final class RequestParams extends HashMap<String, Object> {

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
