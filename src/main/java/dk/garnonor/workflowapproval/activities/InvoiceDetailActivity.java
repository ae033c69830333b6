/*
 * Shows one invoice passed in through the intent, fetches its details from the server, and turns
 * the returned action buttons into icons and a paged detail view. onCreate fills the header from
 * the intent's Invoice and, when the permission check passes and no loader is showing, starts a
 * details request whose answers reach resultListener. resultListener handles loaded details,
 * failures, confirmations of sent actions and recipient lists. clickListener routes taps by view
 * id and by the action string of the ActionButton stored in the view's tag, to dialogs, direct
 * ApiService calls or AppSession. The pendingAction field, set before each recipient request,
 * tells resultListener which dialog to open when the list arrives, and click handling reads
 * invoiceDetails, which only a successful details answer sets.
 */
package dk.garnonor.workflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.api.ApiService;

import app.base.ApprovalButtonHandler;
import app.base.ApprovalDialogCallback;
import app.base.ButtonClickDispatcher;
import app.base.InvoiceActionRouter;
import app.base.ItemButtonHandler;
import app.base.LocalizedActivity;
import app.base.PageChangeCallback;
import app.base.RejectActionHandler;
import app.base.SimpleButtonHandler;
import app.base.TabListener;

import app.common.DataSentCallback;

import model.ActionButton;
import app.details.InvoiceDetails;

import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;

import app.invoice.InvoicePagerAdapter;

import app.params.RequestParams;

import app.callbacks.ActionCallbacks;

import app.api.ApiClient;
import app.api.RequestState;

import retrofit2.Call;

import app.request.RequestBuilder;

import model.ApprovalEntry;
import app.model.Invoice;

import app.session.AppSession;
import app.session.PermissionChecker;

import app.eventstore.UiEventHandler;

import app.tasks.TaskExecutor;

import app.util.ActivityHelper;
import app.util.App;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import dk.garnonor.workflowapproval.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Silences the lint warning about a fixed orientation, because onCreate locks the screen to
 * portrait.
 */
@SuppressLint("SourceLockedOrientationActivity")
public class InvoiceDetailActivity extends LocalizedActivity
{

	public ImageView back_button;
	/**
	 * Action icons; resultListener stores in each view's tag the ActionButton that icon acts on,
	 * and clickListener reads it back from the tag.
	 */
	public ImageView loadLedger, loadDoc, deleteDoc, awaitButton, notesButton, approveReleaseButton, forwardButton, emailButton;
	public TextView companyName;

	public Invoice invoice;
	/**
	 * Preset text handed to the comment, selection and search dialogs; forwardComments is cleared
	 * before every recipient request.
	 */
	public String forwardComments = "", releaseComments = "";
	public ViewPager2 detailsPager;
	public TabLayout indicator;
	public InvoicePagerAdapter detailsAdapter;
	/**
	 * -1 means no recipient request is waiting; otherwise it holds one of the PENDING_ACTION_
	 * values, and the OnKeyValueItems branch of resultListener uses it to pick which dialog to
	 * open.
	 */
	public int pendingAction = -1;

	/**
	 * Last recipient list received; lookupValue searches it, and the forward, e-mail and search
	 * dialogs are built from it.
	 */
	public ArrayList<ApprovalEntry> keyValueItems = null;
	/**
	 * Null until the first OnSuccess answer carrying InvoiceDetails arrives.
	 */
	public InvoiceDetails invoiceDetails = null;
	/**
	 * Its title becomes the search dialog's title when a PENDING_ACTION_REJBACK list arrives.
	 */
	public ActionButton pendingButton = null;
	/**
	 * Rights checked by holdsAllRights and passed on to the approve call and the comment and
	 * confirm dialogs.
	 */
	public boolean canApprove, canPost;
	// The screen, as the dialog callbacks name it.
	public final InvoiceDetailActivity context = this;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The invoice arrives as a Serializable extra under "invoice", the same key used when this
		// screen starts InvoiceDocActivity.
		if(getIntent().getExtras() != null)
			invoice = (Invoice) getIntent().getSerializableExtra("invoice");

		// baseActivity comes from LocalizedActivity; the listeners and the dialog and API helpers
		// all receive it as their activity.
		baseActivity = this;
		ProgressBar progress_bar = findViewById(R.id.progress_circular);
		back_button = findViewById(R.id.back_button);
		companyName = findViewById(R.id.company_name);
		TextView userName = findViewById(R.id.user_name);
		TextView invoiceTotal = findViewById(R.id.invoice_total);
		TextView currencyInvoice = findViewById(R.id.currency_invoice);
		loadLedger = findViewById(R.id.load_ledger);
		loadDoc = findViewById(R.id.load_doc);
		deleteDoc = findViewById(R.id.delete_doc);
		LinearLayout buttons = findViewById(R.id.buttons);
		awaitButton = findViewById(R.id.awaits);
		notesButton = findViewById(R.id.notes_btn);
		approveReleaseButton = findViewById(R.id.approve_release);
		forwardButton = findViewById(R.id.forward);
		emailButton = findViewById(R.id.email);

		//initialize default
		companyName.setText(invoice.companyName);
		userName.setText(invoice.creditor);
		invoiceTotal.setText(invoice.getFormattedTotal());
		currencyInvoice.setText(invoice.currency);
		// Initial state before details load: the ledger icon takes no space, approveRelease keeps
		// its space but is hidden, and the other actions stay disabled until the server offers a
		// button for them.
		loadLedger.setVisibility(View.GONE);
		approveReleaseButton.setVisibility(View.INVISIBLE);
		awaitButton.setEnabled(false);
		notesButton.setEnabled(false);
		forwardButton.setEnabled(false);
		emailButton.setEnabled(false);

		// These four get the listener at once; await, notes, forward, email and approveRelease get
		// it only when a success answer supplies their button.
		back_button.setOnClickListener(clickListener);
		loadDoc.setOnClickListener(clickListener);
		deleteDoc.setOnClickListener(clickListener);
		loadLedger.setOnClickListener(clickListener);

		detailsPager = findViewById(R.id.invoice_details_viewpager);
		indicator = findViewById(R.id.table_dots);

		// Keeps two pages on each side of the current one alive, so swiping does not rebuild them.
		detailsPager.setOffscreenPageLimit(2);
		detailsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
		detailsPager.registerOnPageChangeCallback(new PageChangeCallback());

		// The details request is made only when the permission check passes; otherwise the screen
		// keeps its disabled defaults.
		if(PermissionChecker.getInstance(baseActivity).isGranted())
		{
			LocalizedActivity context = baseActivity;
			Invoice _invoice = invoice;
			int companyId = _invoice.companyId;
			int invoiceId = _invoice.invoiceId;
			// Skips the request while ActivityHelper reports a loader showing; otherwise a loader
			// is shown here and resultListener hides it when the answer comes.
			if(!ActivityHelper.isShowing())
			{
				int userId = AppSession.userId;
				ActionCallbacks _listener = resultListener;
				// Sets up the shared request with company and user ids and then adds the invoice
				// id as "InvId" before the call is built.
				ApiService.initRequest(_listener, companyId, userId);
				ApiService.requestParams.put("InvId", invoiceId);
				ActivityHelper.showProgress(context);
				RequestBuilder builder = ApiService.newRequest(_listener);
				RequestParams params = ApiService.params;
				Object[] args = {null};
				RequestBuilder.RequestCallback callback = builder.callback;
				RequestState state = builder.state;
				// The call is stored on the request state together with the kind value 7 and a
				// single null argument, and TaskExecutor subscribes an observer wrapping the
				// builder's callback, which delivers the outcome to resultListener.
				Call<JsonObject> stream = state.call = ApiClient.createService().getInvoiceDetails(params);
				state.kind = 7;
				state.args = args;
				TaskExecutor.subscribe(state.new ResponseObserver<>(callback), stream);
			}
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Records this screen as the current activity each time it returns to the foreground.
		App.currentActivity = baseActivity;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code qualifies: an OK result whose extras carry "On Data Sent" set to true
		// closes this screen as well.
		if(resultCode == RESULT_OK && data != null && data.hasExtra("On Data Sent") && (Boolean) data.getExtras().get("On Data Sent"))
		{
			onBackPressed();
		}
	}

	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public final void onDestroy()
	{
		// Hides the loader before the activity is torn down, so it does not outlive the screen.
		ActivityHelper.hideProgress(baseActivity);
		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	/**
	 * Receives every answer from the ApiService calls made here, keyed by action string:
	 * OnSuccess, OnFailure, On Data Sent and OnKeyValueItems.
	 */
	public final ActionListener resultListener = new ClickListener()
	{
		@Override
		public final void onAction(String action, Object... parameters)
		{
			// Every answer ends the request, so the loader shown for it goes.
			ActivityHelper.hideProgress(baseActivity);
			// A success whose first parameter is not InvoiceDetails changes nothing beyond hiding
			// the loader.
			if(action.equalsIgnoreCase("OnSuccess"))
			{
				if(parameters[0] instanceof InvoiceDetails)
				{
					invoiceDetails = (InvoiceDetails) parameters[0];

					// With showPost, the ledger icon first takes the first posting option; a
					// postButton or advancedPostButton below then replaces that tag. For example,
					// showPost true with postButton set leaves postButton in the tag.
					if(invoiceDetails.showPost)
					{
						ActionButton item = invoiceDetails.postingOptions.get(0);
						loadLedger.setVisibility(View.VISIBLE);
						loadLedger.setTag(item);
						loadLedger.setSelected(invoiceDetails.showPost);
					}
					ActionButton item = invoiceDetails.postButton;
					// The assignment inside the condition tries postButton first and falls back to
					// advancedPostButton only when postButton is null.
					if(item != null || (item = invoiceDetails.advancedPostButton) != null)
					{
						loadLedger.setVisibility(View.VISIBLE);
						loadLedger.setTag(item);
						loadLedger.setSelected(invoiceDetails.showPost);
					}
					else
					{
						// The ledger icon is hidden only when there is neither post button and
						// showPost is false.
						if(!invoiceDetails.showPost)
							loadLedger.setVisibility(View.GONE);
					}

					if(invoiceDetails.secondaryAction != null)
					{
						awaitButton.setVisibility(View.VISIBLE);
						awaitButton.setTag(invoiceDetails.secondaryAction);
						awaitButton.setEnabled(true);
						awaitButton.setOnClickListener(clickListener);
					}
					if(invoiceDetails.deleteButton != null)
					{
						// Only visibility changes here; delete_doc got its listener in onCreate,
						// and the tap reads invoiceDetails.deleteButton rather than a tag.
						deleteDoc.setVisibility(View.VISIBLE);
					}
					if(invoiceDetails.primaryAction != null)
					{
						notesButton.setVisibility(View.VISIBLE);
						notesButton.setTag(invoiceDetails.primaryAction);
						notesButton.setOnClickListener(clickListener);
						notesButton.setEnabled(true);
						// The notes icon shows as selected when the details carry a non-empty
						// detailId.
						notesButton.setSelected(invoiceDetails.detailId != null && !invoiceDetails.detailId.isEmpty());
					}
					if(invoiceDetails.forwardButton != null)
					{
						forwardButton.setVisibility(View.VISIBLE);
						forwardButton.setTag(invoiceDetails.forwardButton);
						forwardButton.setOnClickListener(clickListener);
						forwardButton.setEnabled(true);
					}
					if(invoiceDetails.emailButton != null)
					{
						emailButton.setVisibility(View.VISIBLE);
						emailButton.setTag(invoiceDetails.emailButton);
						emailButton.setEnabled(true);
						emailButton.setOnClickListener(clickListener);
					}

					// approveRelease shows the first button present in this order: release,
					// rejectBack, tertiary, post, advancedPost. For example, no release but a
					// rejectBack button puts rejectBack in the tag, and if none is present the
					// icon stays hidden.
					if(invoiceDetails.releaseButton != null)
					{
						approveReleaseButton.setVisibility(View.VISIBLE);
						approveReleaseButton.setTag(invoiceDetails.releaseButton);
						approveReleaseButton.setEnabled(true);
						approveReleaseButton.setOnClickListener(clickListener);
					}
					else if(invoiceDetails.rejectBackButton != null)
					{
						approveReleaseButton.setVisibility(View.VISIBLE);
						approveReleaseButton.setTag(invoiceDetails.rejectBackButton);
						approveReleaseButton.setEnabled(true);
						approveReleaseButton.setOnClickListener(clickListener);
					}
					else if(invoiceDetails.tertiaryAction != null)
					{
						approveReleaseButton.setVisibility(View.VISIBLE);
						approveReleaseButton.setTag(invoiceDetails.tertiaryAction);
						approveReleaseButton.setEnabled(true);
						approveReleaseButton.setOnClickListener(clickListener);
					}
					else if(invoiceDetails.postButton != null)
					{
						approveReleaseButton.setVisibility(View.VISIBLE);
						approveReleaseButton.setTag(invoiceDetails.postButton);
						approveReleaseButton.setEnabled(true);
						approveReleaseButton.setOnClickListener(clickListener);
					}
					else if(invoiceDetails.advancedPostButton != null)
					{
						approveReleaseButton.setVisibility(View.VISIBLE);
						approveReleaseButton.setTag(invoiceDetails.advancedPostButton);
						approveReleaseButton.setEnabled(true);
						approveReleaseButton.setOnClickListener(clickListener);
					}

					// The adapter is built only once, so later successes keep the one made from
					// the first details.
					if(detailsAdapter == null)
						detailsAdapter = new InvoicePagerAdapter(baseActivity, invoice, invoiceDetails);

					detailsPager.setAdapter(detailsAdapter);
					detailsPager.setUserInputEnabled(true);

					// Links the dot indicator to the pager; every success creates and attaches
					// another mediator.
					TabLayoutMediator mediator = new TabLayoutMediator(
							indicator, detailsPager,
							new TabListener()
					);
					mediator.attach();

					// The header's company name is replaced by the server's value.
					companyName.setText(invoiceDetails.companyName);
				}
			}
			else if(action.equalsIgnoreCase("OnFailure") || action.equalsIgnoreCase("On Data Sent"))
			{
				// For On Data Sent, parameters[0] is an Integer code and an optional parameters[1]
				// is the server's message.
				if(action.equalsIgnoreCase("On Data Sent"))
				{
					String message = "";
					if(parameters.length > 1)
						message = (String) parameters[1];

					// Each known code only supplies a default message from its string resource
					// when the server's message is blank; 101 and 102 also mark approveRelease
					// selected and 103 marks the notes icon. Other codes keep the message as it
					// came.
					if((Integer) parameters[0] == 101)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_approved);
						approveReleaseButton.setSelected(true);
					}
					else if((Integer) parameters[0] == 102)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_released);
						approveReleaseButton.setSelected(true);
					}
					else if((Integer) parameters[0] == 105)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_forwarded);
					}
					else if((Integer) parameters[0] == 103)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_notes_added);
						notesButton.setSelected(true);
					}
					else if((Integer) parameters[0] == 106)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_email_sent);
					}
					else if((Integer) parameters[0] == 104)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_awaits_one);
					}
					else if((Integer) parameters[0] == 114)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_rejected);
					}
					else if((Integer) parameters[0] == 118)
					{
						if(isBlank(message))
							message = getString(R.string.invoice_deleted);
					}

					// The code and the invoice status go to the dialog along with the message, and
					// DataSentCallback is created with the same kind value, 7, used for the
					// details request.
					AppDialogs.getInstance().showAlertDialog(baseActivity, message, invoice.status, (Integer) parameters[0], true,
							new DataSentCallback(7, this));
				}
				else
				{
					// For OnFailure, more than one parameter gives an error dialog with
					// parameters[0] as its text; a single parameter gives only a toast.
					if(parameters.length > 1)
					{
						AlertDialogManager.getInstance().showDialog(baseActivity, getResources().getString(R.string.error),
								(String) parameters[0], getResources().getString(R.string.ok), "", null);
					}
					else
						App.showToast(baseActivity, (String) parameters[0]);
				}
			}
			else if(action.equalsIgnoreCase("OnKeyValueItems"))
			{
				// The list replaces any earlier one even when pendingAction matches none of the
				// branches below.
				keyValueItems = (ArrayList<ApprovalEntry>) parameters[0];
				if(pendingAction == PENDING_ACTION_FWD || pendingAction == PENDING_ACTION_REL_FWD)
				{
					// An empty or missing list opens no forward dialog, and pendingAction keeps
					// its value.
					if(keyValueItems == null || keyValueItems.size() == 0)
						return;

					// Plain forward and release-forward share this selection dialog, preset with
					// the current forward comments.
					AppDialogs.getInstance().showSelectionDialog(baseActivity, getString(R.string.forward),
							(forwardComments.isEmpty() ? "" : forwardComments),
							keyValueItems, new InvoiceActionRouter(this, 1));
				}
				else if(pendingAction == PENDING_ACTION_EMAIL)
				{
					AppDialogs.getInstance().showEmailDialog(baseActivity, keyValueItems, new InvoiceActionRouter(this, 0));
				}
				else if(pendingAction == PENDING_ACTION_REJBACK)
				{
					// Requires pendingButton to be set, since its title becomes the dialog title.
					AppDialogs.getInstance().showSearchDialog(baseActivity, pendingButton.title,
							(forwardComments.isEmpty() ? "" : forwardComments),
							keyValueItems, new UiEventHandler(8, this));
				}
			}
		}
	};

	// resultListener, as the e-mail and forward dialog callback names it.
	public final ActionListener actionCallbacks = resultListener;

	/**
	 * Handles back, ledger, document, delete and approveRelease taps by view id; any other
	 * registered icon is handled by the action of its tagged ActionButton.
	 */
	public final InvoiceDetailClickHost clickListener = new InvoiceDetailClickHost()
	{
		@Override
		public final void onClick(View v)
		{
			if(v.getId() == R.id.back_button)
			{
				onBackPressed();
			}
			else if(v.getId() == R.id.load_ledger)
			{
				// With more than one posting option a bottom sheet lets the user choose, and the
				// ledger icon's tag is not used.
				if(invoiceDetails.postingOptions.size() > 1)
				{
					BottomSheetHelper.getInstance().showOptions(baseActivity, invoiceDetails.postingOptions,
							new ApprovalButtonHandler(this, 0));
					return;
				}

				ActionButton button = (ActionButton) v.getTag();

				// A partial-release button opens the ledger through AppSession instead of sending
				// any action.
				if(button.partialRelease)
				{
					AppSession.openLedger(baseActivity, false, invoiceDetails.showPostLabel, invoiceDetails.showPost,
							button, null, null,
							invoiceDetails.invoiceNumber, null, invoice,
							invoiceDetails.detailId, "", invoiceDetails.label, false, false, invoiceDetails.mode);
					return;
				}

				if(button.action.equalsIgnoreCase("appNoPostBtn"))
				{
					// appNoPostBtn: a forced comment comes first. Otherwise the approval is sent
					// directly when the user holds every right the button asks for or the button
					// has no options, and a confirm dialog opens in all other cases.
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity,
								getString(R.string.forced_cmnts),
								button, "", releaseComments,
								canApprove, canPost, 0, false,
								new ApprovalButtonHandler(this, 3));
						return;
					}
					if(holdsAllRights(InvoiceDetailActivity.this, button) || !button.hasOptions())
					{
						// A denied permission drops the tap without any message.
						if(!PermissionChecker.getInstance(baseActivity).isGranted())
							return;

						ApiService.approve(baseActivity, resultListener, canApprove, canPost,
								invoice.companyId, invoice.invoiceId, "");
						return;
					}
					AppDialogs.getInstance().showConfirmDialog(baseActivity, false, "",
							button, canApprove, canPost,
							new ButtonClickDispatcher(this, 1));
					return;
				}

				if(button.action.equalsIgnoreCase("appPostBtn") ||
						button.action.equalsIgnoreCase("advappPostBtn") ||
						button.action.equalsIgnoreCase("UsrpartialappDocBtn"))
				{
					// Post variants open a comment dialog when a comment is forced, or a confirm
					// dialog when rights are missing and options exist; otherwise they fall
					// through to sendInvoiceAction below.
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.forced_cmnts),
								button, "", releaseComments,
								canApprove, canPost, 0, false,
								new ApprovalDialogCallback(this, button, 1));
						return;
					}
					if(!holdsAllRights(InvoiceDetailActivity.this, button) && button.hasOptions())
					{
						AppDialogs.getInstance().showConfirmDialog(baseActivity, false, "",
								button, canApprove, canPost,
								new RejectActionHandler(this, button, 0));
						return;
					}
				}
				else if(button.action.equalsIgnoreCase("releaseDocBtn") ||
						button.action.equalsIgnoreCase("releaseNoPayDocBtn") ||
						button.action.equalsIgnoreCase("UsrpartialrelDocBtn"))
				{
					// A release without partial line approval is sent directly; with partial line
					// approval it falls through to sendInvoiceAction.
					if(!button.partialLineApproval)
					{
						if(PermissionChecker.getInstance(baseActivity).isGranted())
							ApiService.release(baseActivity, resultListener, invoice.companyId, invoice.invoiceId,
									invoice.status, button.action, null);
						return;
					}
				}
				else if(button.action.equalsIgnoreCase("forwardrelBtn"))
				{
					// Without a forced comment, release-forward loads its recipients and marks
					// REL_FWD, so the answer opens the selection dialog in resultListener.
					if(!button.forceComment)
					{
						if(PermissionChecker.getInstance(baseActivity).isGranted())
						{
							forwardComments = "";
							pendingAction = PENDING_ACTION_REL_FWD;
							ApiService.loadReleaseForwardRecipients(baseActivity, resultListener, invoice.companyId, invoice.invoiceId);
						}
						return;
					}
					AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.forced_cmnts),
							button, "", forwardComments,
							false, false, 0, true,
							new ButtonClickDispatcher(this, 2));
					return;
				}
				else if(button.action.equalsIgnoreCase("rejBackDocBtn") ||
						button.action.equalsIgnoreCase("rejBackrelDocBtn"))
				{
					// Reject-back always asks for a comment, using the button's own title as the
					// dialog title.
					AppDialogs.getInstance().showCommentDialog(baseActivity, button.title,
							button, "", releaseComments,
							false, false, 0, true,
							new ApprovalDialogCallback(this, button, 2));
					return;
				}
				else
					return;

				// Reached only by post variants that need no dialog and by releases with partial
				// line approval.
				AppSession.getInstance().sendInvoiceAction(baseActivity, invoiceDetails.allowPost, "", false,
						button, invoiceDetails.primaryAction, invoiceDetails.secondaryAction,
						invoiceDetails.invoiceNumber, invoiceDetails.tertiaryAction, invoice,
						invoiceDetails.detailId, "", invoiceDetails.label,
						canApprove, canPost, invoiceDetails.mode);
			}
			else if(v.getId() == R.id.load_doc)
			{
				ComponentActivity activity = baseActivity;
				InvoiceDetails details = invoiceDetails;
				// Hands the invoice and the loaded details to InvoiceDocActivity; optional buttons
				// are added only when present, and request code 4 brings its result back to
				// onActivityResult.
				Intent intent = new Intent(activity, InvoiceDocActivity.class);
				intent.putExtra("invoice", invoice);
				intent.putExtra("attNotesString", details.detailId);
				intent.putExtra("approveRleaseWithOutPosting", details.invoiceNumber);
				intent.putExtra("ShowPostLabel", details.showPostLabel);
				intent.putExtra("ShowPost", details.showPost);
				intent.putExtra("postingDate", details.label);
				intent.putExtra("hasPostingRights", details.allowPost);
				intent.putExtra("isPartialLineApr", details.lineApproval != null && details.lineApproval.enabled);
				intent.putExtra("PartialStatus", details.mode);
				if(details.secondaryAction != null)
					intent.putExtra("OnHoldBtn", details.secondaryAction);
				if(details.rejectBackButton != null)
					intent.putExtra("rejBackDocBtn", details.rejectBackButton);
				if(details.primaryAction != null)
					intent.putExtra("AddNotesBtn", details.primaryAction);
				if(details.forwardButton != null)
					intent.putExtra("ForwardBtn", details.forwardButton);
				if(details.releaseButton != null)
					intent.putExtra("ReleaseBtn", details.releaseButton);
				if(details.emailButton != null)
					intent.putExtra("EmailBtn", details.emailButton);
				if(details.tertiaryAction != null)
					intent.putExtra("WithoutPostBtn", details.tertiaryAction);
				if(details.postButton != null)
					intent.putExtra("PostBtn", details.postButton);
				if(details.advancedPostButton != null)
					intent.putExtra("AdvPosyBtn", details.advancedPostButton);
				intent.putExtra("postingOptions", details.postingOptions);
				// The loader is hidden before the document screen starts.
				ActivityHelper.hideProgress(activity);
				activity.startActivityForResult(intent, 4);
			}
			else if(v.getId() == R.id.delete_doc)
			{
				// The delete dialog acts on invoiceDetails.deleteButton, with no preset text and
				// the value 2 in the same argument slot where notes pass 2 and on-hold passes 1.
				AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.delete_key), invoiceDetails.deleteButton,
						"", releaseComments, false, false, 2, true,
						new ApprovalButtonHandler(this, 4));
			}
			else if(v.getId() == R.id.approve_release)
			{
				// Mirrors the ledger branch with other handler classes and a different order of
				// checks, and without the partial-release shortcut.
				if(invoiceDetails.postingOptions.size() > 1)
				{
					BottomSheetHelper.getInstance().showOptions(baseActivity, invoiceDetails.postingOptions,
							new ButtonClickDispatcher(this, 3));
					return;
				}

				ActionButton button = (ActionButton) v.getTag();

				if(button.action.equalsIgnoreCase("releaseDocBtn") ||
						button.action.equalsIgnoreCase("releaseNoPayDocBtn") ||
						button.action.equalsIgnoreCase("UsrpartialrelDocBtn"))
				{
					if(!button.partialLineApproval)
					{
						if(PermissionChecker.getInstance(baseActivity).isGranted())
							ApiService.release(baseActivity, resultListener, invoice.companyId, invoice.invoiceId,
									invoice.status, button.action, null);
						// A denied permission or a finished release call both end here without
						// reaching sendInvoiceAction.
						return;
					}
				}
				else if(button.action.equalsIgnoreCase("forwardrelBtn"))
				{
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.forced_cmnts),
								button, "", forwardComments,
								false, false, 0, true,
								new SimpleButtonHandler(this, 2));
						return;
					}
					if(PermissionChecker.getInstance(baseActivity).isGranted())
					{
						forwardComments = "";
						pendingAction = PENDING_ACTION_REL_FWD;
						ApiService.loadReleaseForwardRecipients(baseActivity, resultListener, invoice.companyId, invoice.invoiceId);
					}
					return;
				}
				else if(button.action.equalsIgnoreCase("rejBackDocBtn") ||
						button.action.equalsIgnoreCase("rejBackrelDocBtn"))
				{
					AppDialogs.getInstance().showCommentDialog(baseActivity, button.title,
							button, "", releaseComments,
							false, false, 0, true,
							new ItemButtonHandler(this, button, 0));
					return;
				}
				else if(button.action.equalsIgnoreCase("appNoPostBtn"))
				{
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity,
								getString(R.string.forced_cmnts),
								button, "", releaseComments,
								canApprove, canPost, 0, false,
								new SimpleButtonHandler(this, 0));
						return;
					}
					// Same rule as the ledger branch: approve directly when holdsAllRights is true
					// or there are no options, and confirm first otherwise.
					if(holdsAllRights(InvoiceDetailActivity.this, button) || !button.hasOptions())
					{
						if(PermissionChecker.getInstance(baseActivity).isGranted())
							ApiService.approve(baseActivity, resultListener, canApprove, canPost,
									invoice.companyId, invoice.invoiceId, "");
						return;
					}
					AppDialogs.getInstance().showConfirmDialog(baseActivity, false, "",
							button, canApprove, canPost,
							new ApprovalButtonHandler(this, 1));
					return;
				}
				else if(button.action.equalsIgnoreCase("appPostBtn") ||
						button.action.equalsIgnoreCase("advappPostBtn") ||
						button.action.equalsIgnoreCase("UsrpartialappDocBtn"))
				{
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.forced_cmnts),
								button, "", releaseComments,
								canApprove, canPost, 0, false,
								new ItemButtonHandler(this, button, 1));
						return;
					}
					if(!holdsAllRights(InvoiceDetailActivity.this, button) && button.hasOptions())
					{
						AppDialogs.getInstance().showConfirmDialog(baseActivity, false, "",
								button, canApprove, canPost,
								new ApprovalDialogCallback(this, button, 0));
						return;
					}
				}
				else
					return;

				// Reached only by post variants that need no dialog and by releases with partial
				// line approval.
				AppSession.getInstance().sendInvoiceAction(baseActivity, invoiceDetails.allowPost, "", false,
						button, invoiceDetails.primaryAction, invoiceDetails.secondaryAction,
						invoiceDetails.invoiceNumber, invoiceDetails.tertiaryAction, invoice,
						invoiceDetails.detailId, "", invoiceDetails.label,
						canApprove, canPost, invoiceDetails.mode);
			}
			else
			{
				// Views without a tag are ignored; the await, notes, forward and email icons only
				// get a tag and a listener from a success answer.
				if(v.getTag() == null)
					return;

				ActionButton button = (ActionButton) v.getTag();
				if(button.action.equalsIgnoreCase("attNoteBtn"))
				{
					// The notes dialog is preset with the current detailId.
					AppDialogs.getInstance().showCommentDialog(baseActivity, getString(R.string.add_notes),
							button, invoiceDetails.detailId, releaseComments,
							false, false, 2, true,
							new ApprovalButtonHandler(this, 2));
				}
				else if(button.action.equalsIgnoreCase("forwardBtn"))
				{
					// With a forced comment the forward dialog opens first; otherwise recipients
					// are loaded at once and PENDING_ACTION_FWD routes the answer to the selection
					// dialog.
					if(button.forceComment)
					{
						AppDialogs.getInstance().showCommentDialog(baseActivity,
								getString(R.string.forced_cmnts),
								button, "", forwardComments,
								false, false, 0, true,
								new ButtonClickDispatcher(this, 0));
					}
					else
					{
						if(!PermissionChecker.getInstance(baseActivity).isGranted())
							return;

						forwardComments = "";
						pendingAction = PENDING_ACTION_FWD;
						LocalizedActivity context = baseActivity;
						Invoice _invoice = invoice;
						ApiService.loadForwardRecipients(context, resultListener, _invoice.companyId, _invoice.invoiceId);
					}
				}
				else if(button.action.equalsIgnoreCase("newEmailThread"))
				{
					if(!PermissionChecker.getInstance(baseActivity).isGranted())
						return;

					forwardComments = "";
					pendingAction = PENDING_ACTION_EMAIL;
					// E-mail recipients are requested by invoice id alone, without the company id.
					ApiService.loadEmailRecipients(baseActivity, resultListener, invoice.invoiceId);
				}
				else if(button.action.equalsIgnoreCase("declineDocBtn"))
				{
					// The on-hold dialog is preset with the invoice's formatted total.
					AppDialogs.getInstance().showCommentDialog(baseActivity,
							getString(R.string.put_onhold),
							button,
							invoice.getFormattedTotal(), releaseComments,
							false, false, 1, true,
							new SimpleButtonHandler(this, 1));
				}
			}
		}
	};

	/**
	 * Linear, case-insensitive search of keyValueItems by key. For example, "ABC" matches a key
	 * "abc" and returns that entry's value; when no key matches it returns "0".
	 */
	public static String lookupValue(InvoiceDetailActivity activity, String selected)
	{
		for(int i = 0; i < activity.keyValueItems.size(); i++)
		{
			ApprovalEntry item = activity.keyValueItems.get(i);
			if(item.key.equalsIgnoreCase(selected))
				return item.value;
		}
		return "0";
	}

	/**
	 * Values stored in pendingAction and matched in the OnKeyValueItems branch of resultListener.
	 */
	private static final int PENDING_ACTION_FWD = 0;
	private static final int PENDING_ACTION_EMAIL = 1;
	private static final int PENDING_ACTION_REJBACK = 2;
	private static final int PENDING_ACTION_REL_FWD = 3;

	/**
	 * Checks the rights each flag asks for: both flags need canApprove and canPost, showMarkLine
	 * alone needs canApprove, showAwaitPay alone needs canPost, and no flag gives false. For
	 * example, showAwaitPay alone with canPost true returns true.
	 */
	public static boolean holdsAllRights(InvoiceDetailActivity invoiceDetailActivity,
			ActionButton pendingBtnItem)
	{
		if(pendingBtnItem.showMarkLine && pendingBtnItem.showAwaitPay)
		{
			if(invoiceDetailActivity.canApprove && invoiceDetailActivity.canPost)
				return true;
			return false;
		}
		if(pendingBtnItem.showMarkLine)
			return invoiceDetailActivity.canApprove;
		if(pendingBtnItem.showAwaitPay)
			return invoiceDetailActivity.canPost;
		return false;
	}

	// Sends the approval directly when the button posts without a further dialog; returns whether it was sent.
	public static boolean doPost(InvoiceDetailActivity activity, ActionButton postBtn, boolean override, String overrideComments)
	{
		// Sends the approval only when the button is postable, posting is enabled and override is
		// false; otherwise nothing is sent and the caller goes on.
		if(postBtn.postable && postBtn.postingEnabled && !override)
		{
			Invoice _invoice = activity.invoice;
			ApiService.approve(activity.baseActivity, activity.resultListener, override, activity.canPost,
					_invoice.companyId, _invoice.invoiceId, overrideComments);
			return true;
		}
		return false;
	}

	private static boolean isBlank(String text)
	{
		// Walks the text by code points, so surrogate pairs are tested as one character. Empty
		// text counts as blank, "  " returns true, and " a" returns false when it reaches 'a'.
		int length = text.length();
		for(int i = 0; i < length; )
		{
			int codePoint = text.codePointAt(i);
			if(!Character.isWhitespace(codePoint))
				return false;
			i += Character.charCount(codePoint);
		}
		return true;
	}

	// Class of resultListener; the dialog callbacks it creates reach the screen through outer.
	public abstract class ActionListener implements ActionCallbacks
	{
		/**
		 * The enclosing screen, captured when resultListener is created.
		 */
		public final InvoiceDetailActivity outer = InvoiceDetailActivity.this;

		public abstract void onAction(String action, Object... parameters);

		/**
		 * Events from the API layer arrive here and go on to onAction, so every answer takes the
		 * same route.
		 */
		@Override
		public final void onEvent(String event, Object... args)
		{
			onAction(event, args);
		}

		public final InvoiceDetailActivity getActivity()
		{
			return outer;
		}
	}

	// resultListener's class, as the e-mail and forward dialog callback names it.
	public abstract class ClickListener extends ActionListener
	{
	}

	// The dialog callbacks' name for doPost.
	public static boolean sendPostAction(InvoiceDetailActivity activity, ActionButton postBtn, boolean override, String overrideComments)
	{
		return doPost(activity, postBtn, override, overrideComments);
	}

	// Class of clickListener; the dialog callbacks it creates reach the screen through activity.
	// Some of them import it as the top-level class of that name, which it extends.
	public abstract class InvoiceDetailClickHost extends dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost
	{
		public InvoiceDetailClickHost()
		{
			// Passes the enclosing screen to the top-level base class, which keeps it as activity
			// for the dialog callbacks.
			super(InvoiceDetailActivity.this);
		}
	}
}
