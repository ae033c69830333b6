package app.request;

import android.widget.ProgressBar;

import app.api.RequestState;
import app.callbacks.ActionCallbacks;

// The request of one listener: its state, and the progress bar shown while it runs.
public final class RequestBuilder {

    public final RequestState state = new RequestState();
    public final ActionCallbacks listener;
    public ProgressBar progressBar;

    public RequestBuilder(ActionCallbacks listener) {
        this.listener = listener;
    }

    public void prepare(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    // A cancelled call reports no failure.
    public void cancel() {
        state.pending = true;
        if (state.call != null) {
            state.call.cancel();
        }
    }
}
