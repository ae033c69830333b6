/*
 * Shows the invoice list for the current company and substitute user, with status filter buttons,
 * a text search, a sort menu and selectors for company and user. onCreate binds the views, sends
 * every click to the one clickListener and starts fetchInvoices. fetchInvoices sends the request,
 * and its answer arrives in serviceCallback. That callback stores companyData, settles the
 * selected company and user in the static AppSession fields, fills the counts and the adapter,
 * then replays the click of the current filterType. filterType, companyChanged and the sort flags
 * live on the activity and survive reloads, while AppSession state is shared with the rest of the
 * app. A language change seen in onResume finishes the activity and restarts it with the same
 * intent.
 */
package dk.garnonor.workflowapproval.activities;

import app.tasks.TaskExecutor;

import app.request.RequestBuilder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;

import dk.garnonor.workflowapproval.R;

import app.params.RequestParams;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.gms.tasks.Task;
import app.eventstore.UiEventHandler;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.gson.JsonObject;

import app.input.SearchEditorActionListener;

import retrofit2.Call;

import app.base.ApprovalTextWatcher;
import app.base.InvoiceOpenListener;
import app.base.LocalizedActivity;

import app.invoice.InvoiceListAdapter;

import app.dialogs.BottomSheetHelper;
import app.dialogs.InvoiceSearchDataUpdater;

import app.model.BaseData;
import app.model.CompanyInfo;
import app.model.Invoice;
import app.model.InvoiceSearchResult;

import data.SettingsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.ActionCallbacks;

import app.session.AppSession;
import app.session.PermissionChecker;
import com.google.android.play.core.appupdate.AppUpdateManager;

import app.api.ApiService;

import app.api.ApiClient;
import app.api.RequestState;

public class ApprovalActivity extends LocalizedActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Last successful search result, null until the first load succeeds; the filter, company and
     * settings clicks do nothing further while it is null.
     */
    public InvoiceSearchResult companyData = null;

    /**
     * Created in onCreate and asked for update info on each onResume whose language has not
     * changed.
     */
    public AppUpdateManager appUpdateManager;

    public TextView companyNameView;
    public ImageView settingsButton;
    public ImageView updateButton;
    public ImageView globalSearchButton;
    public ImageView sortButton;
    public ImageView allInvoicesImage;
    public ImageView approveImage;
    public ImageView awaitPostImage;
    public ImageView awaitImage;
    public ImageView releaseImage;
    public ImageView resetSearchButton;

    public RelativeLayout allInvoicesRow;
    public RelativeLayout approveRow;
    public RelativeLayout awaitRow;
    public RelativeLayout releaseRow;
    public RelativeLayout awaitPostRow;

    public LinearLayout filterButtons;

    public TextView allTotalLabel;
    public TextView allTotal;
    public TextView approveTotalLabel;
    public TextView approveTotal;
    public TextView awaitPostTotalLabel;
    public TextView awaitPostTotal;
    public TextView awaitTotalLabel;
    public TextView awaitTotal;
    public TextView releaseTotalLabel;
    public TextView releaseTotal;

    public EditText listSearchEdit;
    public ImageView listSearchButton;
    public TextView userNameView;
    public TextView invoicesTotalView;

    public RecyclerView invoicesRecycler;
    public InvoiceListAdapter invoicesAdapter;

    /**
     * Selected status button: 1 all, 2 approve, 3 release, 4 await post, 5 await; 0 hides the
     * filter row. Starts at 1 unless the intent's "Type" extra overrides it.
     */
    public int filterType = 1;
    /**
     * Set when the intent or the company sheet names a company other than AppSession.companyId;
     * serviceCallback then looks that id up among the returned companies and clears the flag.
     */
    public boolean companyChanged;
    /**
     * Both sort flags flip on each matching menu click and return to false after every successful
     * load; the date and due-date items share dateSortReversed.
     */
    public boolean dateSortReversed;
    public boolean nameSortDescending;
    /**
     * Holds the currency of the first returned invoice and is printed after the amount in
     * invoicesTotalView; it keeps its old value when a load returns no invoices.
     */
    public String currentFilter = "";
    /**
     * The first settings received are kept here and written back onto every later result, so later
     * loads never replace them.
     */
    public SettingsData settingsData;
    public PopupMenu sortMenuHelper;
    /**
     * Null until onCreate binds it; serviceCallback and onDestroy both hide it.
     */
    public ProgressBar progressBar = null;

    /**
     * Passed to the adapter only when the adapter is first created; serviceCallback then sets a
     * fresh InvoiceOpenListener on every load.
     */
    public final InvoiceOpenListener itemClickListener = new InvoiceOpenListener(this);

    /**
     * Builds the screen, reads the requested type and company from the intent, wires every button
     * to clickListener, paints the initial filter selection and starts the first invoice load.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);

        // The layout is used in portrait only; the SuppressLint annotation covers lint's warning
        // about this locked orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // baseActivity must be set first, because the popup menu, the loader and every AppSession
        // intent below are built from it.
        baseActivity = this;

        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Read the invoice type and company passed by the caller
        if (getIntent().hasExtra("Type")) {
            // Type defaults to 1 and CompanyId to -1. With the session at company 12 and an extra
            // of 15, companyChanged is true and the session becomes 15. A "Type" extra without a
            // CompanyId gives -1, which then becomes the session id, so fetchInvoices falls back
            // to the stored preference.
            filterType = getIntent().getIntExtra("Type", 1);
            companyChanged = getIntent().getIntExtra("CompanyId", -1) != AppSession.companyId;
            if (companyChanged) {
                AppSession.companyId = getIntent().getIntExtra("CompanyId", -1);
            }
        }

        progressBar = findViewById(R.id.progress_circular);

        // Connect interface components
        settingsButton = findViewById(R.id.settings); // Settings button
        updateButton = findViewById(R.id.update); // Update button
        companyNameView = findViewById(R.id.company_name); // Company name: button to trigger company select
        userNameView = findViewById(R.id.user_name); // User name: button to trigger user select
        globalSearchButton = findViewById(R.id.global_search); // Search button: opens search screen
        invoicesTotalView = findViewById(R.id.invoices_total);

        // Filter type selection buttons
        RelativeLayout layout = findViewById(R.id.info);
        layout.setVisibility(View.VISIBLE);
        filterButtons = findViewById(R.id.filter_btns);
        filterButtons.setVisibility(View.VISIBLE);

        allInvoicesRow = findViewById(R.id.all_invoices_rl);
        allInvoicesImage = findViewById(R.id.all_image);
        approveRow = findViewById(R.id.approve_rl);
        awaitRow = findViewById(R.id.await_rl);
        releaseRow = findViewById(R.id.release_rl);
        allTotalLabel = findViewById(R.id.all_total_lbl);
        allTotal = findViewById(R.id.all_total);
        approveImage = findViewById(R.id.all_approve_image);
        awaitPostRow = findViewById(R.id.awaitpost_invoices_rl);
        awaitPostImage = findViewById(R.id.awaitpost_image);
        awaitPostTotalLabel = findViewById(R.id.awaitpost_total_lbl);
        awaitPostTotal = findViewById(R.id.awaitpost_total);
        approveTotalLabel = findViewById(R.id.approve_total_lbl);
        approveTotal = findViewById(R.id.approve_total);
        awaitImage = findViewById(R.id.all_await_image);
        awaitTotalLabel = findViewById(R.id.await_total_lbl);
        awaitTotal = findViewById(R.id.await_total);
        releaseImage = findViewById(R.id.all_release_image);
        releaseTotalLabel = findViewById(R.id.release_total_lbl);
        releaseTotal = findViewById(R.id.release_total);

        // Sort and list filter
        sortButton = findViewById(R.id.sort);
        listSearchButton = findViewById(R.id.list_search);
        resetSearchButton = findViewById(R.id.reset_search);
        // Hidden at start; within this class only clearSearch(false) makes it visible again.
        resetSearchButton.setVisibility(View.GONE);
        listSearchEdit = findViewById(R.id.list_search_edit);
        invoicesRecycler = findViewById(R.id.invoices_recycler);


        // Set up event handling
        updateButton.setOnClickListener(clickListener);
        resetSearchButton.setOnClickListener(clickListener);
        globalSearchButton.setOnClickListener(clickListener);
        companyNameView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        // Anchored to the sort icon; its item listener is attached on each sort click rather than
        // here.
        sortMenuHelper = new PopupMenu(baseActivity, sortButton);
        sortMenuHelper.getMenuInflater().inflate(R.menu.sort_menu, sortMenuHelper.getMenu());

        sortButton.setOnClickListener(clickListener);

        allInvoicesRow.setOnClickListener(clickListener);
        awaitPostRow.setOnClickListener(clickListener);
        approveRow.setOnClickListener(clickListener);
        awaitRow.setOnClickListener(clickListener);
        releaseRow.setOnClickListener(clickListener);

        allTotal.setOnClickListener(clickListener);
        allTotalLabel.setOnClickListener(clickListener);
        awaitPostTotalLabel.setOnClickListener(clickListener);
        awaitPostTotal.setOnClickListener(clickListener);
        approveTotalLabel.setOnClickListener(clickListener);
        approveTotal.setOnClickListener(clickListener);
        releaseTotalLabel.setOnClickListener(clickListener);
        releaseTotal.setOnClickListener(clickListener);
        awaitTotalLabel.setOnClickListener(clickListener);
        awaitTotal.setOnClickListener(clickListener);

        allInvoicesImage.setOnClickListener(clickListener);
        awaitPostImage.setOnClickListener(clickListener);
        approveImage.setOnClickListener(clickListener);
        awaitImage.setOnClickListener(clickListener);
        releaseImage.setOnClickListener(clickListener);

        // Paints the selection for the intent's type before any data arrives; type 0 hides the
        // whole filter row.
        updateFilterSelection(filterType);

        listSearchButton.setOnClickListener(clickListener);
        listSearchEdit.addTextChangedListener(new ApprovalTextWatcher(this));
        listSearchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 1));


        // Fetch invoices for the selected type
        fetchInvoices(AppSession.getInvoiceType());
    }

    // Event handler for button clicks
    public final View.OnClickListener clickListener = view -> {

        // User clicks to sort
        if (view.getId() == R.id.sort) {

            // The menu opens only when the sort icon's tag equals "sort", ignoring case.
            String tag = view.getTag().toString();
            sortMenuHelper.setOnMenuItemClickListener(this);
            if (tag.equalsIgnoreCase("sort")) {
                sortMenuHelper.show();
            }

        } else if (view.getId() == R.id.update) {

            // Clears the "pref_later" preference, then opens the store page through the market:
            // scheme. If no app can handle that scheme, ActivityNotFoundException sends the user
            // to the web page of the same package.
            Preferences.getInstance().putBoolean("pref_later", false);

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else if (view.getId() == R.id.global_search) {

            // Ignore while a request is loading
            if (ActivityHelper.isLoading())
                return;

            // Opening search is skipped while a request is loading.
            startActivity(AppSession.getInstance()
                    // Get the instance of the intent to open the search screen
                    .createActivityIntent(baseActivity, SearchActivity.class));

        } else if (view.getId() == R.id.all_invoices_rl || view.getId() == R.id.all_total_lbl || view.getId() == R.id.all_total || view.getId() == R.id.all_image) {

            // Each filter branch clears the search and stores filterType before the null check, so
            // a type chosen before data arrives is still replayed by serviceCallback. Here the
            // adapter is given -1 to show every type, and the total uses the all-invoices amount.
            clearSearch(true);
            filterType = 1;
            if (companyData == null)
                return;
            if (invoicesAdapter != null)
                invoicesAdapter.filterByType(-1);
            updateFilterSelection(filterType);
            showTotal(companyData.totalInvAmountInAllTotal, currentFilter);

        } else if (view.getId() == R.id.approve_rl || view.getId() == R.id.approve_total_lbl || view.getId() == R.id.approve_total || view.getId() == R.id.all_approve_image) {

            // Approve filter: adapter type 2, with the total taken from the in-progress amount
            // field.
            clearSearch(true);
            filterType = 2;
            if (companyData == null)
                return;
            if (invoicesAdapter != null)
                invoicesAdapter.filterByType(2);
            updateFilterSelection(filterType);
            showTotal(companyData.totalInvProgressAmountInFilterStatusTotal, currentFilter);

        } else if (view.getId() == R.id.await_rl || view.getId() == R.id.await_total_lbl|| view.getId() == R.id.await_total || view.getId() == R.id.all_await_image) {

            // Await filter: adapter type 5, with the total taken from the rejected amount field.
            clearSearch(true);
            filterType = 5;
            if (companyData == null)
                return;
            if (invoicesAdapter != null)
                invoicesAdapter.filterByType(5);
            updateFilterSelection(filterType);
            showTotal(companyData.totalInvRejectedAmountInFilterStatusTotal, currentFilter);

        } else if (view.getId() == R.id.awaitpost_invoices_rl || view.getId() == R.id.awaitpost_total_lbl || view.getId() == R.id.awaitpost_total || view.getId() == R.id.awaitpost_image) {

            // Await-post filter: adapter type 4, with the total taken from the posted amount
            // field.
            clearSearch(true);
            filterType = 4;
            if (companyData == null)
                return;
            if (invoicesAdapter != null)
                invoicesAdapter.filterByType(4);
            updateFilterSelection(filterType);
            showTotal(companyData.totalInvPostedAmountInFilterStatusTotal, currentFilter);

        } else if (view.getId() == R.id.release_rl || view.getId() == R.id.release_total_lbl || view.getId() == R.id.release_total || view.getId() == R.id.all_release_image) {

            // Release filter: adapter type 3, with the total taken from the approved amount field.
            clearSearch(true);
            filterType = 3;
            if (companyData == null)
                return;
            if (invoicesAdapter != null)
                invoicesAdapter.filterByType(3);
            updateFilterSelection(filterType);
            showTotal(companyData.totalInvApprovedAmountInFilterStatusTotal, currentFilter);

        } else if (view.getId() == R.id.company_name) {
            // The sheet opens only with two or more companies. The chosen company reaches
            // CompanySelectListener and then companyUpdater, which reloads the list.
            if (companyData == null || companyData.companies.size() < 2)
                return;
            // Open company selector
            BottomSheetHelper.getInstance().showCompanySelection(baseActivity, companyData.companies, AppSession.selectedCompany.name, new UiEventHandler(7, new CompanySelectListener()));
        }

        // User clicks on user name
        // The code here mirrors the company selector (above)
        else if (view.getId() == R.id.user_name) {

            // Like the company sheet, this needs two or more cached substitute users, but it hands
            // userUpdater to the sheet directly.
            if (AppSession.cachedSubstituteUsers.size() < 2) return;

            BottomSheetHelper.getInstance().showUserSelection(baseActivity, AppSession.cachedSubstituteUsers, AppSession.selectedUser.name, this.userUpdater);
        }

        // User clicks on the list search button
        else if (view.getId() == R.id.list_search) {

            // Filter when the search field has been filled in, otherwise ask for input
            if (listSearchEdit.getText() != null && !listSearchEdit.getText().toString().trim().isEmpty()
                    && invoicesAdapter != null) {
                // Filters within the current filterType. Text that is empty or only whitespace, or
                // a missing adapter, instead focuses the field and opens the keyboard.
                invoicesAdapter.filterInvoices(filterType, listSearchEdit.getText());
                App.hideKeyboard(baseActivity);
            } else {
                listSearchEdit.requestFocus();
                App.showKeyboard(baseActivity, listSearchEdit);
            }

        }

        // User clicks the settings wheel
        else if (view.getId() == R.id.settings) {

            // Must have data in the model
            if (companyData != null) {
                // Open settings screen, passing a reference to the settings data object
                startActivity(AppSession.getInstance()
                        // Returns an intent to open the settings screen
                        .createActivityIntent(baseActivity, SettingsActivity.class,
                                companyData.settings,
                                companyData.companies,
                                AppSession.defaultCompany));
            }
        }

        // User clicks on the search reset button
        else if (view.getId() == R.id.reset_search) {
            // Empties the field, hides the keyboard and hides this reset button.
            clearSearch(true);
        }
    };

    /**
     * Called with the company picked in the sheet; a null pick leaves the session and the list
     * unchanged.
     */
    private final InvoiceSearchDataUpdater companyUpdater = new InvoiceSearchDataUpdater() {
        @Override
        public <T extends BaseData> void update(T item) {

            AppSession.selectedCompany = (CompanyInfo) item;

            if (AppSession.selectedCompany != null) {

                // The id is saved to preferences and the session, and companyChanged is set, so
                // that serviceCallback looks up this exact company in the next result.
                Preferences.getInstance().saveCompanyId(AppSession.selectedCompany.id);
                // The request reads the session's company id.
                AppSession.companyId = AppSession.selectedCompany.id;

                companyNameView.setText(AppSession.selectedCompany.name);

                companyChanged = true;
                fetchInvoices(AppSession.getInvoiceType());
            }
        }
    };

    /**
     * Stores the picked user in the session and reloads; a null pick changes nothing on screen.
     */
    private final InvoiceSearchDataUpdater userUpdater = new InvoiceSearchDataUpdater() {
        @Override
        public <T extends BaseData> void update(T item) {

            AppSession.selectedUser = (BaseData) item;

            if (AppSession.selectedUser != null) {
                userNameView.setText(AppSession.selectedUser.name);
                fetchInvoices(AppSession.getInvoiceType());
            }
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        // Records this screen as the app's current activity before any restart or reload.
        App.currentActivity = baseActivity;
        // User has changed the language
        if (!this.language.equalsIgnoreCase(Preferences.getInstance().getLanguage())) {

            // Close activity
            this.finish();
            // Reopen activity: Language has changed
            startActivity(getIntent());

        } else {
            // Subscribe to events
            Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
            // The store's answer shows or hides the update button (UiEventHandler.onSuccess).
            task.addOnSuccessListener(new UiEventHandler(0, this)::onSuccess);

            // Fetch invoices if not already doing so
            if (!ActivityHelper.isLoading()) {
                // Also reached right after onCreate; this guard together with the one inside
                // fetchInvoices keeps a second request from starting.
                fetchInvoices(AppSession.getInvoiceType());
            }
        }
    }

    /**
     * Does nothing, with no message, when PermissionChecker reports no network. The requested type
     * is compared with AppSession.homeCompanyId. Example: type 3 with homeCompanyId 3 gives
     * typeChanged false, selectedCompanyId -1, request type 1 and show type 3. Type 0 with
     * homeCompanyId 2 gives typeChanged true, request type 0 and show type 2.
     */
    public final void fetchInvoices(int invoiceType) {

        if (PermissionChecker.from(baseActivity).isNetworkAvailable()) {

            // Determine whether the type of invoice selected has changed
            int previousType = AppSession.homeCompanyId;

            if (invoiceType != previousType) {
                AppSession.selectedCompanyId = invoiceType;
                AppSession.typeChanged = true;
            } else {
                AppSession.typeChanged = false;
                AppSession.selectedCompanyId = -1;
            }

            // Type 0 is requested as 0 and shown as the previous type, any other type is requested as 1
            int requestType = invoiceType == 0 ? 0 : 1;
            int showType = invoiceType == 0 ? previousType : invoiceType;

            // Uses the session company when it is set, otherwise the id stored in preferences,
            // which itself may still be -1.
            int companyId;
            if (AppSession.companyId != -1)
                companyId = AppSession.companyId;
            else
                companyId = Preferences.getInstance().getSelectedCompanyId();

            // Start the service
            if (!ActivityHelper.isLoading()) {
                // Everything from here on runs only when no load is in progress. The service is
                // set up with serviceCallback and both types before the CompanyId parameter is
                // added to ApiService.params.
                ApiService.init(serviceCallback, requestType, showType);
                ApiService.params.putInt("CompanyId", companyId);
                // The loader shown here is hidden by serviceCallback on every answer, and by
                // onDestroy.
                ActivityHelper.showLoader(baseActivity);

                RequestBuilder request = ApiService.requestBuilder(serviceCallback);
                RequestParams params = ApiService.params;
                Object[] args = {null};
                ActionCallbacks callback = request.listener;
                RequestState state = request.state;
                // The call is built from ApiService.params and stored on the request state along
                // with kind 6 and a one-element null argument array. The call is then queued
                // together with an ErrorLogger that wraps the builder's listener.
                Call<JsonObject> call = state.call = ApiClient.createService().fetchInvoices(params);
                state.kind = 6;
                state.args = args;
                TaskExecutor.enqueue(state.new ErrorLogger<>(callback), call);
            }
        }
    }

    /**
     * Receives "OnSuccess" or "OnFailure", matched without regard to case; both progress
     * indicators are hidden for every event, including events it does not handle.
     */
    public final ActionCallbacks serviceCallback = (event, args) -> {

        progressBar.setVisibility(View.GONE);
        ActivityHelper.hideProgress(baseActivity);

        // Data received
        if (event.equalsIgnoreCase("OnSuccess")) {

            // Process event arguments and get search data
            if (args[0] instanceof InvoiceSearchResult) {

                companyData = (InvoiceSearchResult) args[0];

                if (settingsData == null) {
                    settingsData = companyData.settings;
                } else {
                    companyData.settings = settingsData;
                }

                // Update interface: Only enable selectors if there are enough
                if (AppSession.cachedSubstituteUsers.size() < 2) {
                    userNameView.setEnabled(false);
                    userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable icon = baseActivity.getDrawable(R.drawable.down_arrow_svg);
                    userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
                    userNameView.setEnabled(true);
                }
                // Company selector
                if (companyData.companies.size() < 2) {
                    companyNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    companyNameView.setEnabled(false);
                } else {
                    Drawable icon2 = baseActivity.getDrawable(R.drawable.down_arrow_svg);
                    companyNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon2, null);
                    companyNameView.setEnabled(true);
                }
                // Reset the sort orders of the menu
                dateSortReversed = false;
                nameSortDescending = false;

                // Use the defaults if nothing selected yet
                if (AppSession.selectedUser == null) {
                    // The first returned substitute user becomes the default only while no user
                    // has been chosen yet.
                    AppSession.selectedUser = companyData.substituteUsers.get(0);
                }
                if (companyChanged) {
                    // After an explicit company change, the session company is replaced by the
                    // returned entry with the same id. If none matches, selectedCompany keeps its
                    // previous value.
                    for (int i = 0; i < companyData.companies.size(); i++) {
                        CompanyInfo company = companyData.companies.get(i);
                        if (AppSession.companyId == company.id) {
                            AppSession.selectedCompany = company;
                            AppSession.companyId = company.id;
                            break;
                        }
                    }

                } else {

                    // If an invalid company ID, try the default
                    if (Preferences.getInstance().getSelectedCompanyId() == -1 || AppSession.selectedCompany == null) {

                        // A stored company ID that is not among the user's companies counts as none.
                        if (companyData.companies.stream().noneMatch(company -> company.id == Preferences.getInstance().getSelectedCompanyId())) {
                            Preferences.getInstance().saveCompanyId(-1);
                        }

                        // If no company ID is stored, save the one returned by the service
                        if (Preferences.getInstance().getSelectedCompanyId() == -1) {
                            Preferences.getInstance().saveCompanyId(companyData.companyId);
                        }

                        for (int i = 0; i < companyData.companies.size(); i++) {
                            CompanyInfo company = companyData.companies.get(i);
                            if (Preferences.getInstance().getSelectedCompanyId() == company.id) {
                                if (AppSession.selectedCompany == null) {
                                    AppSession.selectedCompany = company;
                                    AppSession.companyId = company.id;
                                }
                                // defaultCompany always follows the stored preference, while the
                                // session id follows selectedCompany, which is left alone if it
                                // was already set.
                                AppSession.defaultCompany = company;
                                AppSession.companyId = AppSession.selectedCompany.id;
                                break;
                            }
                        }
                    }
                }
                // Cleared so that later reloads without a new pick take the default-company path
                // above.
                companyChanged = false;

                userNameView.setText(AppSession.selectedUser.name);
                // Both names are read without a null check, so by this point both a user and a
                // company must have been selected.
                companyNameView.setText(AppSession.selectedCompany.name);

                if (companyData.invoices.size() > 0) {
                    String approvalStatus = companyData.invoices.get(0).currency;
                    currentFilter = approvalStatus;
                }
                // Shows the all-invoices amount first; when the list is not empty, the replayed
                // filter click below overwrites it with the amount for the selected filter.
                showTotal(companyData.totalInvAmountInAllTotal, currentFilter);

                int totalInvoices = companyData.allCount;
                // Server count fields map to the buttons as in-progress to approve, complete to
                // release, posted to await post and rejected to await.
                int totalApprove = companyData.totalOfInProgressInvInList;
                int totalReleased = companyData.totalOfCompleteInvInList;
                int totalAwaitPost = companyData.totalOfPostedInvInList;
                int totalAwait = companyData.totalOfRejectedInvInList;

                allTotal.setText(String.valueOf(totalInvoices));
                approveTotal.setText(String.valueOf(totalApprove));
                releaseTotal.setText(String.valueOf(totalReleased));
                awaitPostTotal.setText(String.valueOf(totalAwaitPost));
                awaitTotal.setText(String.valueOf(totalAwait));

                // Update local invoices data with the new values
                boolean typeChanged = AppSession.typeChanged;
                ArrayList<Invoice> updatedInvoices = companyData.invoices;

                // Vertical list
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);

                // Update interface
                invoicesRecycler.setLayoutManager(linearLayoutManager);
                // Clears any search text so an old query is not left in the field over the fresh
                // list.
                clearSearch(true);

                // The existing adapter is reused only when the type changed and invoices came
                // back. Both adapter lists are set to the same ArrayList as companyData.invoices,
                // so later in-place sorts also reorder companyData.invoices.
                if (typeChanged && updatedInvoices.size() > 0 && invoicesAdapter != null) {
                    invoicesAdapter.allInvoices = updatedInvoices;
                    invoicesAdapter.filteredInvoices = updatedInvoices;
                    invoicesRecycler.setAdapter(invoicesAdapter);
                    invoicesAdapter.refresh();

                } else {
                    // The adapter is created once and kept across loads; only its click listener
                    // is replaced on each load.
                    if (invoicesAdapter == null) {

                        // Create list adapter
                        invoicesAdapter = new InvoiceListAdapter(baseActivity, itemClickListener);

                    }
                    invoicesAdapter.setOnItemClickListener(new InvoiceOpenListener(this));

                    if (updatedInvoices.size() != 0) {
                        invoicesAdapter.allInvoices = updatedInvoices;
                        invoicesAdapter.filteredInvoices = updatedInvoices;
                        invoicesRecycler.setAdapter(invoicesAdapter);

                    } else {
                        // An empty result clears the adapter's current filtered list in place.
                        // That list may be the same object as the previous allInvoices and
                        // companyData.invoices, so those are emptied too.
                        List<Invoice> updatedInvoiceList = invoicesAdapter.filteredInvoices;
                        if (updatedInvoiceList != null) {
                            updatedInvoiceList.clear();
                        }
                        invoicesAdapter.refresh();
                    }
                }

                // Update filter selection
                ArrayList<Invoice> invoicesArray = companyData.invoices;

                // Replays the click of the current filter icon so the clickListener branch
                // reapplies the adapter filter, the highlight and the matching total. An empty
                // list only gets the highlight.
                if (invoicesArray != null && invoicesArray.size() > 0) {
                    switch (filterType) {
                        case 1:
                            allInvoicesImage.callOnClick();
                            break;
                        case 2:
                            approveImage.callOnClick();
                            break;
                        case 3:
                            releaseImage.callOnClick();
                            break;
                        case 4:
                            awaitPostImage.callOnClick();
                            break;
                        case 5:
                            awaitImage.callOnClick();
                            break;
                        default:
                            break;
                    }

                } else {

                    updateFilterSelection(filterType);
                }
            }
        }

        // ...or failed
        else if (event.equalsIgnoreCase("OnFailure")) {

            // On failure the first argument is cast to String and shown as the error message.
            App.showError(baseActivity, (String) args[0]);
        }
    };


    @Override
    public final void onBackPressed() {
        // The login screen that opened the list for result closes with it.
        setResult(RESULT_OK);
        // setResult runs before super.onBackPressed so the result is set before the activity
        // closes.
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onDestroy() {

        // Hides the loader started by fetchInvoices even if no answer arrived before the activity
        // was destroyed.
        ActivityHelper.hideLoader(baseActivity);
        progressBar.setVisibility(View.GONE);

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Logs the new intent's extras under the tag "MyFirebaseMessagingService".
        Log.d("MyFirebaseMessagingService", "intent=" + intent.getExtras());
        // Parses the extras the same way onCreate does but starts no load and does not call
        // setIntent; the onResume that follows reloads if nothing is loading, and a language
        // restart there reuses the earlier intent.
        if(intent.hasExtra("Type")){
            filterType = intent.getIntExtra("Type", 1);
            companyChanged = intent.getIntExtra("CompanyId", -1) != AppSession.companyId;
            if (companyChanged) {
                AppSession.companyId = intent.getIntExtra("CompanyId", -1);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * With true, the text is cleared only when not already empty, so the text watcher is not fired
     * by setting empty text over empty text; the keyboard and reset button are then hidden. With
     * false, only the reset button is shown.
     */
    public final void clearSearch(boolean clear) {

        if (clear) {
            if (listSearchEdit.getText() != null && !listSearchEdit.getText().toString().isEmpty()) {
                listSearchEdit.setText("");
            }
            App.hideKeyboard(baseActivity);
            resetSearchButton.setVisibility(View.GONE);

        } else {
            resetSearchButton.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Type 0 hides the filter row and returns. Types 1 to 5 select one icon, give its label and
     * count white text and give every other label and count the deselected colour. Any other type
     * shows the row and changes nothing else. Only the all-invoices row is toggled as a row; the
     * other buttons are marked through their icons.
     */
    public final void updateFilterSelection(int type) {

        if (type == 0) {
            filterButtons.setVisibility(View.GONE);
            return;
        }

        filterButtons.setVisibility(View.VISIBLE);

        // Selection of the invoice type button sets the selected background and text colour
        // Others are set to the deselected background
        if (type == 1) {
            allInvoicesImage.setSelected(true);
            allInvoicesRow.setSelected(true);
            approveImage.setSelected(false);
            releaseImage.setSelected(false);
            awaitImage.setSelected(false);
            awaitPostImage.setSelected(false);
            allTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            allTotal.setTextColor(Color.parseColor("#ffffff"));
            awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitPostTotal.setTextColor(Color.parseColor("#192750"));
            approveTotalLabel.setTextColor(Color.parseColor("#192750"));
            approveTotal.setTextColor(Color.parseColor("#192750"));
            releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
            releaseTotal.setTextColor(Color.parseColor("#192750"));
            awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitTotal.setTextColor(Color.parseColor("#192750"));

        } else if (type == 2) {
            allInvoicesImage.setSelected(false);
            allInvoicesRow.setSelected(false);
            approveImage.setSelected(true);
            awaitImage.setSelected(false);
            releaseImage.setSelected(false);
            awaitPostImage.setSelected(false);
            allTotalLabel.setTextColor(Color.parseColor("#192750"));
            allTotal.setTextColor(Color.parseColor("#192750"));
            awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitPostTotal.setTextColor(Color.parseColor("#192750"));
            approveTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            approveTotal.setTextColor(Color.parseColor("#ffffff"));
            releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
            releaseTotal.setTextColor(Color.parseColor("#192750"));
            awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitTotal.setTextColor(Color.parseColor("#192750"));

        } else if (type == 5) {
            allInvoicesImage.setSelected(false);
            allInvoicesRow.setSelected(false);
            approveImage.setSelected(false);
            awaitImage.setSelected(true);
            releaseImage.setSelected(false);
            awaitPostImage.setSelected(false);
            allTotalLabel.setTextColor(Color.parseColor("#192750"));
            allTotal.setTextColor(Color.parseColor("#192750"));
            awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitPostTotal.setTextColor(Color.parseColor("#192750"));
            approveTotalLabel.setTextColor(Color.parseColor("#192750"));
            approveTotal.setTextColor(Color.parseColor("#192750"));
            releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
            releaseTotal.setTextColor(Color.parseColor("#192750"));
            awaitTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            awaitTotal.setTextColor(Color.parseColor("#ffffff"));

        } else if (type == 3) {
            allInvoicesImage.setSelected(false);
            allInvoicesRow.setSelected(false);
            approveImage.setSelected(false);
            awaitImage.setSelected(false);
            releaseImage.setSelected(true);
            awaitPostImage.setSelected(false);
            allTotalLabel.setTextColor(Color.parseColor("#192750"));
            allTotal.setTextColor(Color.parseColor("#192750"));
            awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitPostTotal.setTextColor(Color.parseColor("#192750"));
            approveTotalLabel.setTextColor(Color.parseColor("#192750"));
            approveTotal.setTextColor(Color.parseColor("#192750"));
            releaseTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            releaseTotal.setTextColor(Color.parseColor("#ffffff"));
            awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitTotal.setTextColor(Color.parseColor("#192750"));

        } else if (type == 4) {
            allInvoicesImage.setSelected(false);
            allInvoicesRow.setSelected(false);
            approveImage.setSelected(false);
            awaitImage.setSelected(false);
            releaseImage.setSelected(false);
            awaitPostImage.setSelected(true);
            allTotalLabel.setTextColor(Color.parseColor("#192750"));
            allTotal.setTextColor(Color.parseColor("#192750"));
            awaitPostTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            awaitPostTotal.setTextColor(Color.parseColor("#ffffff"));
            approveTotalLabel.setTextColor(Color.parseColor("#192750"));
            approveTotal.setTextColor(Color.parseColor("#192750"));
            releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
            releaseTotal.setTextColor(Color.parseColor("#192750"));
            awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
            awaitTotal.setTextColor(Color.parseColor("#192750"));
        }
    }


    /**
     * Joins the amount and the currency with one space, for example "1250.00" and "EUR" give
     * "1250.00 EUR".
     */
    public final void showTotal(String status, String number) {
        String invoicesTotal = status + " " + number;
        invoicesTotalView.setText(invoicesTotal);
    }
    /**
     * Returns false when there is no data, when the adapter is missing or empty, or when the item
     * is unknown. Otherwise it sorts the adapter's filtered list in place, hands the list back,
     * refreshes and returns true. The name sort goes ascending first and then descending. Date and
     * due date share one flag, so sorting by date ascending makes the next due-date click sort
     * descending.
     */
    @Override
	public final boolean onMenuItemClick(MenuItem item) {

		if (companyData == null)
			return false;

		if (invoicesAdapter == null || invoicesAdapter.getItemCount() <= 0) {
			return false;

	    // Match the id of the clicked item
	    } else if (item.getItemId() == R.id.name) {
	    	clearSearch(true);
			List<Invoice> invoices = invoicesAdapter.filteredInvoices;

			if (nameSortDescending) {
				Collections.sort(invoices, Collections.reverseOrder(Invoice.InvoiceComparators.byName));
			} else {
				Collections.sort(invoices, Invoice.InvoiceComparators.byName);
			}
			// Invert the sort order flag for the next click
			invoicesAdapter.setInvoices(invoices);
			nameSortDescending = !nameSortDescending;

		} else if (item.getItemId() == R.id.date) {
			clearSearch(true);
			List<Invoice> invoices = invoicesAdapter.filteredInvoices;

			if (!dateSortReversed) {
				Collections.sort(invoices, Invoice.InvoiceComparators.byDate);
			} else {
				Collections.sort(invoices, Collections.reverseOrder(Invoice.InvoiceComparators.byDate));
			}
			invoicesAdapter.setInvoices(invoices);
			dateSortReversed = !dateSortReversed;

		} else if (item.getItemId() == R.id.due_date) {
			clearSearch(true);
			List<Invoice> invoices = invoicesAdapter.filteredInvoices;

			if (!dateSortReversed) {
				Collections.sort(invoices, Invoice.InvoiceComparators.byDueDate);
			} else {
				Collections.sort(invoices, Collections.reverseOrder(Invoice.InvoiceComparators.byDueDate));
			}
			invoicesAdapter.setInvoices(invoices);
			dateSortReversed = !dateSortReversed;

		} else {
			return false;
		}

	    invoicesAdapter.refresh();
	    return true;
	}

    public static int ZERO = 0;

    // The company sheet's answer reaches this listener through UiEventHandler case 7.
    public class CompanySelectListener extends InvoiceSearchDataUpdater {
        /**
         * Reference to the enclosing activity, whose companyUpdater receives every company picked
         * in the sheet.
         */
        public final ApprovalActivity outer = ApprovalActivity.this;

        @Override
        public <T extends BaseData> void update(T item) {
            companyUpdater.update(item);
        }
    }
}
