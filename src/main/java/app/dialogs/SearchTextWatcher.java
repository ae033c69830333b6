/*
 * Debounces edits in the bottom sheet's search field. It sends "On_Search" with the adapter's
 * searchKey and the current text to the sheet's callback.
 */
package app.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
   public final BottomSheetHelper ref;
   public Handler handler;
   public Runnable pendingSearch;
   public SearchTextWatcher(BottomSheetHelper bh) {
      ref=bh;
      handler=null;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {}

   @Override
   public final void afterTextChanged(Editable editable) {
      // Cancelling the pending runnable means a search runs only after 500 ms with no further
      // edit. Example: edits at 0 ms and 300 ms give a single search, at 800 ms.
      if (handler != null){
         handler.removeCallbacks(pendingSearch);
      }
      handler = null;
      pendingSearch = null;
      handler = new Handler(Looper.getMainLooper());
      pendingSearch = new Runnable() {
         @Override
         public void run() {
            // The callback is read when the runnable runs, so clearing it during the delay
            // suppresses the report.
            if (ref.callback != null) {
               ref.callback.onEvent("On_Search", ref.adapter.searchKey, editable.toString());
            }
         }
      };
      handler.postDelayed(pendingSearch, 500);
   }
}
