/*
 * Wraps an org.json JSONArray so that elements read by index come back as JsonObject or JsonArray
 * wrappers rather than raw org.json values, through JsonObject.wrap. get and getObject throw
 * JSONException on a missing or mistyped element, while opt and optObject return null instead.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A JSON array of a server answer.
public final class JsonArray {

    final JSONArray json;

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object get(int index) throws JSONException {
        return JsonObject.wrap(json.get(index));
    }

    public Object opt(int index) {
        return JsonObject.wrap(json.opt(index));
    }

    public JsonObject getObject(int index) throws JSONException {
        return new JsonObject(json.getJSONObject(index));
    }

    public JsonObject optObject(int index) {
        JSONObject object = json.optJSONObject(index);
        return object == null ? null : new JsonObject(object);
    }

    /**
     * Builds the same message org.json uses for a mistyped element and attaches the cause through
     * initCause; it returns the exception, so the caller does the throw.
     */
    public static JSONException wrongValueType(int index, String type, Throwable cause) {
        JSONException exception = new JSONException("JSONArray[" + index + "] is not a " + type + ".");
        exception.initCause(cause);
        return exception;
    }
}
