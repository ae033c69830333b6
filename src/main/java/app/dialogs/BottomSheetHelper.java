/*
 * Builds the app's bottom-sheet pickers around one shared BottomSheetDialog held in the dialog
 * field. Each show method first calls dismiss() to tear down the current sheet. It then inflates a
 * layout, fills a RecyclerView through an adapter and row listener, and wires close and dismiss
 * listeners to this helper. Only the dimension sheet keeps its adapter, list, search field and
 * callback in fields, which lets refreshList update it later; the last methods forward under other
 * names.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.eventstore.UiEventHandler;
import app.lines.FieldKey;
import app.fields.FieldValue;
import app.invoice.CompanyAdapter;
import app.invoice.DimensionAdapter;
import app.invoice.SelectionAdapter;
import app.invoice.SimpleListAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

public final class BottomSheetHelper {
    /**
     * Set only by showDimensionSelection; dismiss() uses it to reach the input method service
     * whenever adapter is non-null.
     */
    public Activity activity;
    /**
     * The open sheet, or null; each show method replaces it and dismiss() nulls it.
     */
    public BottomSheetDialog dialog;
    public EditText searchEdit;
    public RecyclerView recyclerView;
    /**
     * Non-null only while a dimension sheet is open, so dismiss() and refreshList() treat it as
     * the marker of that sheet.
     */
    public DimensionAdapter adapter;
    /**
     * Caller's callback for the dimension sheet; the other sheets hand theirs straight to their
     * row listener.
     */
    public SheetCallback callback;

    /**
     * Receives a sheet result as an event name plus any payload; CompanyRowListener and
     * SelectionRowListener send "clicked" with the tapped item.
     */
    public interface SheetCallback {
        void onEvent(String event, Object... data);
    }

    /**
     * Created lazily by getInstance(), so its callers share one helper and therefore one open
     * sheet.
     */
    public static BottomSheetHelper instance;

    public static BottomSheetHelper getInstance() {
        if (instance == null) {
            instance = new BottomSheetHelper();
        }

        return instance;
    }

    public void showDimensionSelection(Activity activity,
                                       ArrayList items, FieldValue selectedValue, FieldKey fieldKey, SheetCallback callback) {

        // Nulling these before dismiss() closes any previous sheet without the soft-keyboard hide
        // step that dismiss() runs for a dimension sheet.
        adapter = null;
        recyclerView = null;
        dismiss();
        this.activity = activity;
        dialog = new BottomSheetDialog(this.activity);
        dialog.setContentView(R.layout.bottomsheet_dims_layout);
        dialog.setCancelable(true);

        recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView closeBtn = dialog.findViewById(R.id.close_alert);
        searchEdit = dialog.findViewById(R.id.dim_search_edit);
        this.callback = callback;

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        adapter = new DimensionAdapter();
        BottomSheetDialog dialog = this.dialog;
        // ADJUST_RESIZE makes the window resize for the soft keyboard, so the list stays above it
        // while the user types a search.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Skipping the collapsed state and forcing expanded makes the sheet open at full height
        // and, when dragged down, hide instead of stopping half-way.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        LinearLayoutManager llm = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(llm);
        adapter.setItems(items, selectedValue, fieldKey);
        adapter.setRowListener(new SearchAdapterListener(this));
        recyclerView.setAdapter(adapter);
        closeBtn.setOnClickListener(new ClearClickListener(this));
        dialog.setOnDismissListener(new ClearDismissListener(this));
        dialog.show();
    }

    /**
     * Untitled sheet backed by SimpleListAdapter; because adapter stays null after the opening
     * dismiss(), refreshList has no effect on it.
     */
    public void showSimpleList(Activity activity,
                               ArrayList items,
                               SheetCallback callback) {

        dismiss();
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.bottomsheet_layout);
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView closeBtn = dialog.findViewById(R.id.close_alert);
        TextView title = dialog.findViewById(R.id.selection_msg);
        title.setText("");
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        SimpleListAdapter adapter = new SimpleListAdapter();
        adapter.setItems(items);
        adapter.setRowListener(new SearchItemListener(this, recyclerView, callback));
        recyclerView.setAdapter(adapter);
        closeBtn.setOnClickListener(new SheetCloseClickListener(this));
        dialog.setOnDismissListener(new SheetDismissListener(this));
        dialog.show();
    }

    /**
     * Titled with the choose-default-company string; defaultComp goes to SelectionAdapter with the
     * items, and both the close button and dismissal route to dismiss().
     */
    public void showCompanySelection(Activity activity, ArrayList items, String defaultComp, SheetCallback callback) {
        dismiss();
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.bottomsheet_layout);
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView closeBtn = dialog.findViewById(R.id.close_alert);
        TextView title = dialog.findViewById(R.id.selection_msg);
        title.setText(activity.getString(R.string.choose_default_company));
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        SelectionAdapter adapter = new SelectionAdapter();
        adapter.setItems(items, defaultComp);
        adapter.setRowListener(new SelectionRowListener(this, recyclerView, callback));
        recyclerView.setAdapter(adapter);
        closeBtn.setOnClickListener(new CompanySheetCloseClickListener(this));
        dialog.setOnDismissListener(new SheetHideDismissListener(this));
        dialog.show();
    }

    // The invoice list's user (substitute) picker: the company sheet's list, without its title.
    public void showUserSelection(Activity activity, ArrayList items, String selectedUser, SheetCallback callback) {
        // showCompanySelection sets dialog to the new sheet before returning, so the title looked
        // up below belongs to that sheet.
        showCompanySelection(activity, items, selectedUser, callback);
        ((TextView) dialog.findViewById(R.id.selection_msg)).setText("");
    }

    public void showSelectableList(Activity activity, ArrayList items, SheetCallback callback) {
        dismiss();
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.bottomsheet_layout);
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView closeBtn = dialog.findViewById(R.id.close_alert);
        TextView title = dialog.findViewById(R.id.selection_msg);
        title.setText("");
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        CompanyAdapter adapter = new CompanyAdapter();
        adapter.setItems(items);
        adapter.setRowListener(new CompanyRowListener(this, recyclerView, callback));
        recyclerView.setAdapter(adapter);
        closeBtn.setOnClickListener(new SheetCancelClickListener(this));
        dialog.setOnDismissListener(new SheetCloseDismissListener(this));
        dialog.show();
    }

    /**
     * Does nothing when no sheet is open, so the show methods and the dismiss listeners can each
     * call it without checking first.
     */
    public void dismiss() {
        if (dialog != null) {
            // only the dimension sheet has a search field
            if (adapter != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Passing the search field's window token hides the soft keyboard it opened; 0
                // means no extra flags.
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            this.dialog.dismiss();
            // Clearing after the dismiss call leaves no stale sheet for refreshList or the next
            // dismiss() to act on.
            adapter = null;
            recyclerView = null;
            dialog = null;
        }
    }

    /**
     * Only acts while a dimension sheet is open. A null selectedValue picks the one-argument
     * setItems; otherwise the selection and key are passed too. The dialog is then shown again and
     * the adapter redrawn.
     */
    public void refreshList(ArrayList<FieldValue> items, FieldValue selectedValue, FieldKey fieldKey) {
        if ((this.dialog != null && this.recyclerView != null) && this.adapter != null) {
            if (selectedValue != null) {
                this.adapter.setItems(items, selectedValue, fieldKey);
            } else {
                this.adapter.setItems(items);
            }
            dialog.show();
            adapter.refreshList();
        }
    }

    // The names the posting lines and the settings screen use.
    public void show(Activity activity, ArrayList items, FieldValue selectedValue, FieldKey fieldKey, SheetCallback callback) {
        showDimensionSelection(activity, items, selectedValue, fieldKey, callback);
    }

    public void showOptions(Activity activity, ArrayList items, SheetCallback callback) {
        showSimpleList(activity, items, callback);
    }

    /**
     * Forwards to refreshList, so it changes nothing unless a dimension sheet is open.
     */
    public void updateItems(ArrayList<FieldValue> items, FieldValue selectedValue, FieldKey fieldKey) {
        refreshList(items, selectedValue, fieldKey);
    }

    public void dismissSheet() {
        dismiss();
    }

    // The detail screen hands its posting options (action buttons) to these callbacks: that list
    // is the selectable-list sheet.
    public void showOptions(Activity activity, ArrayList items, app.base.ApprovalButtonHandler callback) {
        // Passing these handlers where a SheetCallback is expected compiles only because both
        // types are SheetCallback types.
        showSelectableList(activity, items, callback);
    }

    public void showOptions(Activity activity, ArrayList items, app.base.ButtonClickDispatcher callback) {
        showSelectableList(activity, items, callback);
    }
}
