/*
 * Wraps an org.json JSONObject, parsed from text or handed over by JsonArray, and passes each read
 * through to it. Nested objects and arrays come back as JsonObject and JsonArray through wrap, so
 * callers never hold a raw org.json type. The get methods throw JSONException when the key is
 * absent or holds the wrong type. The opt methods return org.json's defaults instead, and optArray
 * and optObject return null.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A JSON object of a server answer, read the lenient org.json way: an absent value reads as
// false, 0, "" or null.
public final class JsonObject {

    final JSONObject json;

    public JsonObject(String text) throws JSONException {
        this(new JSONObject(text));
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    /**
     * Any value that is neither a JSONObject nor a JSONArray, such as a String, a Number, a
     * Boolean or JSONObject.NULL, passes through unchanged.
     */
    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JsonArray((JSONArray) value);
        }
        return value;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public Object get(String key) throws JSONException {
        return wrap(json.get(key));
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public JsonArray optArray(String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? null : new JsonArray(array);
    }

    public JsonObject optObject(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new JsonObject(object);
    }

    public JsonArray getArray(String key) throws JSONException {
        return new JsonArray(json.getJSONArray(key));
    }

    public JsonObject getObject(String key) throws JSONException {
        return new JsonObject(json.getJSONObject(key));
    }

    /**
     * Unlike JsonArray.wrongValueType it takes no cause. It only builds the exception and leaves
     * the throw to the caller.
     */
    public static JSONException wrongValueType(String key, String type) {
        return new JSONException("JSONObject[\"" + key + "\"] is not a " + type + ".");
    }
}
