/*
 * Searches invoices by free text within a date range and lists the results. The range defaults to
 * the last six months up to today. Both date pickers and isRangeTooLong keep it from running past
 * today, and they set periodExceeded when it spans more than 184 days, which blocks every search
 * path. A search is started by the search icon, the editor action listener or onResume. runSearch
 * puts its parameters into ApiService's shared state and enqueues the call with searchCallback as
 * handler. showResults fills the totals and the adapter from searchResult. The sort menu reorders
 * the adapter's list in place.
 */
package dk.garnonor.workflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.garnonor.workflowapproval.R;

import app.api.ApiClient;
import app.api.RequestState;

import app.base.ClearDateDialogListener;
import app.base.ClearSearchDialogListener;
import app.base.LocalizedActivity;
import app.base.SearchResultListener;
import app.base.SearchTextWatcher;

import app.eventstore.UiEventHandler;

import app.input.SearchEditorActionListener;

import app.invoice.InvoiceListAdapter;

import app.model.Invoice;
import app.model.InvoiceSearchResult;

import retrofit2.Call;

import com.google.gson.JsonObject;

import app.params.RequestParams;

import app.request.RequestBuilder;

import app.api.ApiService;

import app.session.AppSession;
import app.session.PermissionChecker;

import app.tasks.TaskExecutor;

import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends LocalizedActivity implements PopupMenu.OnMenuItemClickListener {

    public static final int initialSortOrder = 0;

    /**
     * All three calendars start at creation time; todayCalendar is the upper bound for both dates,
     * and onCreate moves fromCalendar back six months.
     */
    public final Calendar fromCalendar = Calendar.getInstance();
    public final Calendar toCalendar = Calendar.getInstance();
    public final Calendar todayCalendar = Calendar.getInstance();

    public ImageView backButton;
    public ImageView sortIcon;
    public ImageView globalSearchIcon;
    public ImageView resetSearchIcon;
    public EditText searchEdit;

    public TextView userNameView;
    public TextView companyNameView;
    public TextView fromDateView;
    public TextView toDateView;
    public TextView invoicesTotalView;
    public RecyclerView recyclerView;
    public TextView searchTotalView;
    public InvoiceListAdapter adapter;

    public DatePickerDialog datePickerDialog;
    public InvoiceSearchResult searchResult = null;
    public String currency = "";
    /**
     * Direction flags for the sort menu; showResults sets both to false, so the first sort after a
     * search is ascending. The date and due-date sorts share dateSortDescending.
     */
    public boolean dateSortDescending;
    public boolean nameSortDescending;
    /**
     * Set by isRangeTooLong and cleared when a picker corrects the range; while true,
     * initiateSearch and onResume send nothing.
     */
    public boolean periodExceeded;

    public ProgressBar progressBar = null;


    /**
     * Given to the adapter only when it is first created; showResults installs a new
     * SearchResultListener every time.
     */
    public final SearchResultListener itemClickListener = new SearchResultListener(this);

    public final DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Only the day fields change, so the time of day from creation is kept and takes part
            // in the before() comparison with todayCalendar.
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            fromDateView.setText(App.formatDate(fromCalendar.getTime()));
            // A from-date after today is pulled back to today, which cannot produce an over-long
            // range.
            if (todayCalendar.before(fromCalendar)) {
                fromCalendar.setTime(todayCalendar.getTime());
                fromDateView.setText(App.formatDate(fromCalendar.getTime()));
                periodExceeded = false;
            } else {
                // Passing true suppresses the message, because a too-long range is corrected here
                // by moving the to-date.
                boolean info = isRangeTooLong(fromDateView.getText().toString(), toDateView.getText().toString(), true);
                if (info) {
                    // Measures from the chosen from-date to today. Example: from-date 300 days
                    // ago, so 300 > 184 and the to-date becomes from-date plus six months;
                    // from-date 100 days ago, so the to-date becomes today.
                    long diff = App.parseDate(App.formatDate(todayCalendar.getTime())).getTime() -
                            App.parseDate(fromDateView.getText().toString()).getTime();
                    boolean more = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) > 184;
                    if (more) {
                        toCalendar.setTime(fromCalendar.getTime());
                        toCalendar.add(Calendar.MONTH, 6);
                    } else {
                        toCalendar.setTime(todayCalendar.getTime());
                    }
                    // Six calendar months span at most 184 days (July to December), and today is
                    // within 184 days in the other branch, so the new range always passes the
                    // check.
                    periodExceeded = false;
                    toDateView.setText(App.formatDate(toCalendar.getTime()));
                }
            }
        }
    };
    public final DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Clamping to today and then rechecking with the message visible means a too-long
            // range is reported but left as chosen, with periodExceeded true until one of the
            // dates is changed.
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            toDateView.setText(App.formatDate(toCalendar.getTime()));
            toDateView.setError(null);
            if (todayCalendar.before(toCalendar)) {
                toCalendar.setTime(todayCalendar.getTime());
                toDateView.setText(App.formatDate(toCalendar.getTime()));
                periodExceeded = false;
                isRangeTooLong(fromDateView.getText().toString(), toDateView.getText().toString(), false);
                return;
            }
            isRangeTooLong(fromDateView.getText().toString(), toDateView.getText().toString(), false);
        }
    };

    public final View.OnClickListener clickListener = new ClickListener() {
        @Override
        public void onClick(View v) {
            arrangedListener(v);
        }
    };
    /**
     * The one handler passed to ApiService for every search request sent from this screen.
     */
    public final UiEventHandler searchCallback = new UiEventHandler(10, this);


    // Marks ranges longer than 184 days; the message is left out for calls made from the from-date picker
    public final boolean isRangeTooLong(String fromDate, String toDate, boolean isFromDate) {

        // An empty date text returns false without touching periodExceeded, so the flag keeps its
        // last value.
        if (toDate.isEmpty() || fromDate.isEmpty()) {
            return false;
        }
        long diff = App.parseDate(toDate).getTime() -
                App.parseDate(fromDate).getTime();
        // Days are rounded, so 184.4 days counts as 184 and passes, while 184.6 counts as 185 and
        // is too long.
        boolean more = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) > 184;
        periodExceeded = more;
        if (more) {
            if (!isFromDate) {
                App.showMessage(baseActivity, getString(R.string.time_period_msg));
            }
            return true;
        }
        return false;
    }

    /**
     * Each branch sorts adapter.filteredInvoices in place and then flips its direction flag, so
     * repeated picks alternate between ascending and descending. Date and due date share one flag:
     * sorting by date and then by due date gives a descending due-date order. Returns false before
     * any search result exists; an empty list or a missing adapter still consumes the click.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        List<Invoice> list = null;
        if (item.getItemId() == R.id.name) {
            if (searchResult == null) {
                return false;
            }
            if (adapter != null) {
                if (adapter.filteredInvoices.size() > 0) {
                    List<Invoice> list2 = adapter.filteredInvoices;
                    list = list2;
                    if (nameSortDescending) {
                        Collections.sort(list, Collections.reverseOrder(Invoice.InvoiceComparators.byName));
                    } else {
                        Collections.sort(list, Invoice.InvoiceComparators.byName);
                    }
                    adapter.setInvoices(list);
                    nameSortDescending = !nameSortDescending;
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
        if (item.getItemId() == R.id.date) {
            if (searchResult == null) {
                return false;
            }
            if (adapter != null) {
                if (adapter.filteredInvoices.size() > 0) {
                    List<Invoice> list3 = adapter.filteredInvoices;
                    if (dateSortDescending) {
                        Collections.sort(list3, Collections.reverseOrder(Invoice.InvoiceComparators.byDate));
                    } else {
                        Collections.sort(list3, Invoice.InvoiceComparators.byDate);
                    }
                    adapter.setInvoices(list3);
                    dateSortDescending = !dateSortDescending;
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
        if (item.getItemId() == R.id.due_date) {
            if (searchResult == null) {
                return false;
            }

            if (adapter != null) {
                if (adapter.filteredInvoices.size() > 0) {
                    List<Invoice> list4 = adapter.filteredInvoices;
                    if (dateSortDescending) {
                        Collections.sort(list4, Collections.reverseOrder(Invoice.InvoiceComparators.byDueDate));
                    } else {
                        Collections.sort(list4, Invoice.InvoiceComparators.byDueDate);
                    }
                    adapter.setInvoices(list4);
                    dateSortDescending = !dateSortDescending;
                    adapter.notifyDataSetChanged();
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set first, because the listeners and helpers wired below use baseActivity.
        baseActivity = this;

        progressBar = (ProgressBar) findViewById(R.id.progress_circular);

        companyNameView = (TextView) findViewById(R.id.company_name);
        userNameView = (TextView) findViewById(R.id.user_name);
        backButton = (ImageView) findViewById(R.id.back_button);
        invoicesTotalView = (TextView) findViewById(R.id.invoices_total);
        searchTotalView = (TextView) findViewById(R.id.search_total);
        sortIcon = (ImageView) findViewById(R.id.sort);
        globalSearchIcon = (ImageView) findViewById(R.id.global_search_icon);
        resetSearchIcon = findViewById(R.id.global_reset_search);
        // Hidden until updateResetSearch is called with clear false.
        resetSearchIcon.setVisibility(View.GONE);

        searchEdit = (EditText) findViewById(R.id.global_search_edit);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.invoices_recycler);
        this.recyclerView = recyclerView;
        TextView date_from = (TextView) findViewById(R.id.from_date);
        TextView date_to = (TextView) findViewById(R.id.to_date);

        // Each clickable view shares clickListener, which dispatches on the view id in
        // arrangedListener.
        resetSearchIcon.setOnClickListener(clickListener);

        fromDateView = date_from;
        toDateView = date_to;

        fromDateView.setOnClickListener(clickListener);
        toDateView.setOnClickListener(clickListener);
        findViewById(R.id.from_date_lbl).setOnClickListener(clickListener);
        findViewById(R.id.to_date_lbl).setOnClickListener(clickListener);

        backButton.setOnClickListener(clickListener);
        companyNameView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        sortIcon.setOnClickListener(clickListener);
        sortIcon.setVisibility(View.GONE);
        globalSearchIcon.setOnClickListener(clickListener);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 2));

        // AppSession.selectedCompany and selectedUser must already be set when this screen starts.
        companyNameView.setText(AppSession.selectedCompany.name);
        userNameView.setText(AppSession.selectedUser.name);

        // Default range is six months back to today; six months is at most 184 days, so the check
        // below leaves periodExceeded false.
        fromCalendar.add(Calendar.MONTH, -6);
        toDateView.setText(App.formatDate(toCalendar.getTime()));
        fromDateView.setText(App.formatDate(fromCalendar.getTime()));
        isRangeTooLong(fromDateView.getText().toString(), toDateView.getText().toString(), false);
    }


    /**
     * With clear true it empties the field if it has text, hides the keyboard and hides the reset
     * icon; with clear false it only shows the icon.
     */
    public static void updateResetSearch(SearchActivity activity, boolean clear) {

        if (clear) {
            if (activity.searchEdit.getText() != null) {
                if (!activity.searchEdit.getText().toString().isEmpty()) {
                    activity.searchEdit.setText("");
                }
            }

            App.hideKeyboard(activity.baseActivity);
            ImageView resetSearchIcon = activity.resetSearchIcon;
            int visibility = View.GONE;
            resetSearchIcon.setVisibility(visibility);
            return;
        }
        ImageView resetSearchIcon2 = activity.resetSearchIcon;
        int visibility2 = View.VISIBLE;
        resetSearchIcon2.setVisibility(visibility2);
    }


    @SuppressLint("NonConstantResourceId")
    private void arrangedListener(View view) {

        if (view.getId() == R.id.back_button) {
            onBackPressed();
            return;
        }
        if (view.getId() == R.id.sort) {
            sortData(view);
            return;
        }
        if (view.getId() == R.id.global_search_icon) {
            initiateSearch();
            return;
        }
        if (view.getId() == R.id.global_reset_search) {
            updateResetSearch(this, true);
            return;
        }
        // The label and the value open the same picker, which starts at the currently chosen date.
        if (view.getId() == R.id.from_date || view.getId() == R.id.from_date_lbl) {
            datePickerDialog = new DatePickerDialog(
                    baseActivity,
                    fromDateSetListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                    fromCalendar.get(Calendar.DAY_OF_MONTH));
            // -3 is the dialog's neutral button slot, used here for the Clear button.
            datePickerDialog.setButton(-3, getString(R.string.clear), new ClearSearchDialogListener(clickListener, 1));
            // The picker offers nothing after now, while the set listeners still clamp to
            // todayCalendar.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;
        }
        // Views with any other id are ignored.
        if (!(view.getId() == R.id.to_date) && !(view.getId() == R.id.to_date_lbl)) {
            return;
        }

        datePickerDialog = new DatePickerDialog(baseActivity,
                toDateSetListener,
                toCalendar.get(Calendar.YEAR),
                toCalendar.get(Calendar.MONTH),
                toCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(-3, getString(R.string.clear), new ClearDateDialogListener(clickListener, 1));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    // Sorting through the sort icon is not available on this screen; this always throws
    private void sortData(View view) {
        view.getTag().toString();

        throw null;
    }

    private void initiateSearch() {
        // Blank or whitespace-only text focuses the field and asks for the soft keyboard instead
        // of searching. A non-blank text is sent untrimmed.
        if (searchEdit.getText() == null || searchEdit.getText().toString().trim().isEmpty()) {
            searchEdit.requestFocus();
            Activity activity = this.baseActivity;
            EditText editText = this.searchEdit;
            Context context = App.context;
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        if (!periodExceeded) {
            int company = AppSession.getCurrentCompany();
            runSearch(searchEdit.getText().toString(), company);
            App.hideKeyboard(this.baseActivity);
            return;
        }
        App.showMessage(baseActivity, getString(R.string.time_period_msg));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registers this screen globally; the restart branch below clears the search entry before
        // the new instance starts.
        App.currentActivity = this.baseActivity;
        App.searchActivity = (SearchActivity) this.baseActivity;
        String current = language;
        if (!current.equalsIgnoreCase(Preferences.getInstance().getLanguage())) {
            // The stored setting no longer matches this activity - restart it
            finish();
            App.searchActivity = null;
            startActivity(getIntent());
            return;
        }

        // Returning with text in the field runs the search again, unless another request is busy.
        // A range over 184 days sends nothing, as with the search button.
        if (!searchEdit.getText().toString().isEmpty()) {
            if (!ActivityHelper.isBusy() && !periodExceeded) {
                int company = AppSession.getCurrentCompany();
                runSearch(searchEdit.getText().toString(), company);
                return;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }


    @Override
    public final void onDestroy() {

        ActivityHelper.release(baseActivity);

        // Hidden here because a call still running when the screen closes may never hide it.
        progressBar.setVisibility(View.GONE);

        super.onDestroy();
        // Cleared last, after the base class has finished tearing down.
        // A restarted screen that has already taken its place keeps it.
        if (App.searchActivity == this) App.searchActivity = null;
    }

    /**
     * Needs permission, else nothing happens. The company argument only sets the selection flags:
     * the home company sets typeChanged false and selectedCompanyId to -1, any other sets both to
     * that company. typeChanged later picks the branch in showResults. The sender is reset and
     * prepared every time, but the request is built and enqueued only when ActivityHelper is idle
     * and ApiService has no pending call; otherwise the click is dropped without a message.
     */
    public final void runSearch(String searchText, int company) {

        if (PermissionChecker.with(baseActivity).isAllowed()) {
            if (company == AppSession.homeCompanyId) {
                AppSession.typeChanged = false;
                AppSession.selectedCompanyId = -1;
            } else {
                AppSession.selectedCompanyId = company;
                AppSession.typeChanged = true;
            }

            ProgressBar bar = progressBar;

            // The CompanyId parameter comes from AppSession.companyId, not from the company
            // argument.
            int companyId = AppSession.companyId;
            // Dates are sent as the text shown in the date views.
            String from = fromDateView.getText().toString().trim();
            String to = toDateView.getText().toString();

            UiEventHandler eventHandlerSend = searchCallback;

            ApiService.getSender(eventHandlerSend).reset();
            // A cancelled call reports nothing, so its progress bar is hidden here.
            ApiService.requestBuilder(eventHandlerSend).prepare(View.GONE);
            if (!ActivityHelper.isBusy()) {
                if (!ApiService.isPending()) {

                    // The home company is passed as both ids to init, whichever company was given.
                    company = AppSession.homeCompanyId;
                    ApiService.init(eventHandlerSend, company, company);


                    ApiService.params.putInt("CompanyId", companyId);
                    ApiService.params.putString("SrchFromDate", from);
                    ApiService.params.putString("SrchEndDate", to);
                    ApiService.params.putString("searchText", searchText);

                    ApiService.progressBar = bar;

                    RequestBuilder sender = ApiService.getSender(eventHandlerSend);

                        ProgressBar prog = ApiService.progressBar;
                        RequestParams data = ApiService.params;

                        sender.progressBar = prog;

                        // The request state is filled after start(0) and before enqueueing, so the
                        // call, its kind and its args are in place when the response is handled.
                        sender.start(0);

                        RequestState requestState = sender.state;
                        Call<JsonObject> call  = ApiClient.createService().search(data);

                        requestState.call = call;

                        requestState.kind = 11;
                        requestState.args = new Object[]{null};

                        // ErrorLogger wraps the sender's listener for the queued call's callbacks.
                        TaskExecutor.enqueue(requestState.new ErrorLogger<>(sender.listener), call);
                }

            }


        }
    }

    /**
     * searchResult must be set before this is called. The direction flags go back to ascending and
     * the totals are rewritten before the list is rebuilt.
     */
    public final void showResults() {
        dateSortDescending = false;
        nameSortDescending = false;
        searchTotalView.setText(getString(R.string.total) + ": " + searchResult.invoices.size());
        if (searchResult.invoices.size() > 0) {
            // An empty result keeps the previous currency.
            currency = searchResult.invoices.get(0).currency;
        }
        invoicesTotalView.setText(searchResult.totalInvAmountInAllTotal + " " + currency);
        ArrayList<Invoice> invoices = searchResult.invoices;
        // 1 is the vertical orientation; the layout manager is replaced on every result.
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, 1, false));

        // With typeChanged, results and an adapter, only the lists are swapped, and
        // notifyDataSetChanged at the end redraws them.
        if (AppSession.typeChanged && invoices.size() > 0 && adapter != null) {
            InvoiceListAdapter adapter = this.adapter;
            adapter.allInvoices = invoices;
            adapter.filteredInvoices = invoices;
        } else {
            if (adapter == null) {
                adapter = new InvoiceListAdapter(baseActivity, itemClickListener);
            }
            // Every result replaces the click listener with a new SearchResultListener for this
            // screen.
            adapter.clickListener = new SearchResultListener(this); // replacing the itemclick listener with new object
            if (invoices.size() != 0) {
                // A non-empty result goes to the adapter through setAdapter and returns before
                // notifyDataSetChanged.
                InvoiceListAdapter adapter = this.adapter;
                adapter.allInvoices = invoices;
                adapter.filteredInvoices = invoices;
                recyclerView.setAdapter(adapter);
                return;
            } else {

                // An empty result clears the adapter's previous list in place, so the cleared list
                // is shown.
                List<Invoice> filteredInvoices = adapter.filteredInvoices;
                if (filteredInvoices != null) {
                    filteredInvoices.clear();
                }
                recyclerView.setAdapter(adapter);
            }
        }

        adapter.notifyDataSetChanged();
    }


    // The search text watcher's name for updateResetSearch.
    public static void updateResetIcon(SearchActivity activity, boolean clear) {
        updateResetSearch(activity, clear);
    }

    // The screen's click listener; the date pickers' Clear buttons reach the screen through it.
    public abstract class ClickListener implements View.OnClickListener {
        /**
         * The enclosing screen, reachable from any listener that holds this click listener.
         */
        public final SearchActivity activity = SearchActivity.this;
    }

}
