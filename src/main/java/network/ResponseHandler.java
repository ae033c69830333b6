package network;

import json.JsonObject;

// Base of the response parsers: the request's arguments come in, events go out to the listener.
public abstract class ResponseHandler<T> {

    public T listener;
    public Object state;

    public void setArgs(Object... args) {
        if (args != null && args.length > 0) {
            state = args[0];
        }
    }

    public void handleResponse(JsonObject json) {
        onResponse(json);
    }

    public abstract void onResponse(JsonObject json);

    public void clear() {
        listener = null;
    }
}
