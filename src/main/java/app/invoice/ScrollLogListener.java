/*
 * Writes a debug log entry under the tag "tag" on every scroll change of the view it is attached
 * to; the scroll offsets are ignored.
 */
package app.invoice;

import android.util.Log;
import android.view.View;

public final class ScrollLogListener implements View.OnScrollChangeListener {
    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.d("tag", "");
    }
}
