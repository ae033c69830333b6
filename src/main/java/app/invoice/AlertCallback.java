/*
 * Reacts to the "alertClicked" dialog result by sending one event on the adapter's event bus:
 * "backPressed" when built with code 115 and at most one line is left, otherwise "reload".
 */
package app.invoice;

import app.dialogs.AppDialogs.DialogResultCallback;
import app.invoice.PostingLinesAdapter.BridgeListener;

public final class AlertCallback implements DialogResultCallback {

    public final BridgeListener owner;
    public final int code;

    public AlertCallback(BridgeListener owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onResult(String eventName, Object... object) {
        if (eventName.equalsIgnoreCase("alertClicked")) {
            PostingLinesAdapter fragment = owner.fragment;
            // With code 115 and 0 or 1 items the screen goes back; with 2 items it reloads.
            if (code == 115 && fragment.getItemCount() <= 1) {
                Object[] args = new Object[0];
                fragment.eventBus.dispatch("backPressed", args);
            } else {
                fragment.eventBus.dispatch("reload");
            }
        }
    }
}
