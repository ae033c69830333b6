package app.request;

import android.view.View;
import android.widget.ProgressBar;

import app.api.RequestState;
import app.callbacks.ActionCallbacks;
import app.util.ActivityHelper;

// The request of one listener: its state, and the progress shown while it runs. The answer reaches
// the screen's listener (if any) through `listener`, which first hides the progress.
public final class RequestBuilder {

    public final RequestState state = new RequestState();
    public final RequestCallback listener;
    public ProgressBar progressBar;

    public RequestBuilder(ActionCallbacks target) {
        this.listener = (event, args) -> {
            ActivityHelper.hideProgress(null);
            prepare(View.GONE);
            if (target != null) {
                target.onEvent(event, args);
            }
        };
        this.callback = this.listener;
    }

    public void prepare(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public void cancel() {
        if (state.call != null) {
            state.call.cancel();
        }
    }

    // The search screen's names for cancel and prepare.
    public void reset() {
        cancel();
    }

    public void start(int visibility) {
        prepare(visibility);
    }

    // --- invoice documents ---
    // The document screen's name for prepare.
    public void setMode(int visibility) {
        prepare(visibility);
    }

    // --- ledger ---

    // The names the posting lines screen, its adapter and pickers use for listener and its type.
    public interface ResponseListener extends ActionCallbacks {
    }

    public interface RequestCallback extends ResponseListener {
    }

    public final RequestCallback callback;
}
