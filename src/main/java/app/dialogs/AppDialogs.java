/*
 * Shows the app's custom dialogs one at a time from a single shared instance: menu input, document
 * viewer, confirmation, alert, message, email and search. Each show method first closes the
 * current dialog with dismissDialog and records the activity. It then builds a new Dialog from a
 * layout, wires listener objects (most keep a reference back to this instance), shows it, and then
 * attaches a dismiss listener. Those listeners call dismissDialog or set alertReported, and they
 * report results through DialogResultCallback.onResult. In the menu dialog's amount mode, the
 * numeric keyboard feeds editCallback, which keeps text and the field up to date.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;

import model.ActionButton;
import adapters.SuggestionAdapter;
import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;
import app.model.DocData;
import app.keyboard.KeyboardTarget;
import app.session.AppSession;
import app.util.App;

import java.util.ArrayList;

public final class AppDialogs {
   /**
    * The single dialog this instance owns. Each show method dismisses the old one and then
    * replaces it. dismissDialog leaves the reference in place.
    */
   public Dialog dialog;
   public static AppDialogs instance;
   /**
    * Activity from the latest show call. dismissDialog uses it to hide the soft keyboard.
    */
   public Activity activity;
   /**
    * Assigned only by showMenuDialog from its layout, and kept until the next showMenuDialog.
    * updateKeyboard acts on whatever it holds.
    */
   public NumericKeyboard keyboard;
   /**
    * Latest amount text. showMenuDialog's amount mode seeds it from notes, and every editCallback
    * event overwrites it.
    */
   public String text;
   // Set when a click on the alert has reported "alertClicked", so its dismissal does not report again.
   public boolean alertReported;
   /**
    * Keyboard listener for the amount field. It keeps every value in text and formats the field on "done" and "dismiss". Params must
    * be the raw String value, then the target EditText, or the casts throw.
    */
   public final KeyboardTarget editCallback=new KeyboardTarget() {
      @Override
      public void onEvent(String eventName, Object... params) {
         // Recorded before the event-name check, so every event, not only done and dismiss,
         // updates text.
         text = (String) params[0];
         if (eventName.equalsIgnoreCase("done")||eventName.equalsIgnoreCase("dismiss")) {
            String value = (String) params[0];
            EditText input = (EditText) params[1];
            // Only done and dismiss rewrite the field with the App.formatAmount result. Other
            // events just record the raw value.
            input.setText(App.formatAmount(value));
            // Puts the cursor after the last character of the formatted amount.
            input.setSelection(input.getText().length());
            // Passing false takes updateKeyboard's hide branch instead of calling notifyDone.
            updateKeyboard(false);
         }
      }
   };
   /**
    * One listener shared by the cancel buttons of the menu, confirmation, email and search
    * dialogs.
    */
   public final View.OnClickListener clickListener=new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Only these two ids dismiss. Any other view given this listener is ignored.
         if (view.getId() == R.id.reject_btn || view.getId() == R.id.close_btn) {
            dismissDialog();
         }
      }
   };

   /**
    * Input dialog with a title, an optional edit box title, a prefilled edit box, optional
    * checkbox rows, and notes or an amount field chosen by screenType. The accept button hands the
    * edit box, both checkboxes, screenType and callback to CommentSubmitClickListener.
    */
   public void showMenuDialog(Activity activity, String title, ActionButton btnSub, String notes, String linePrompt, boolean postIt, boolean postings, int screenType, boolean canMarkLine, DialogResultCallback callback) {
      // Closing the previous dialog first keeps to one open dialog, because the dialog field holds
      // only one.
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      // The window setup from here to setAttributes repeats in each show method. The transparent
      // background leaves only the layout's own views visible, and behind the dialog is dimmed by
      // 0.5.
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.menu_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      TextView dialogTitle = this.dialog.findViewById(R.id.dialogue_tittle);
      TextView tv_eb_tittle = this.dialog.findViewById(R.id.editbox_tittle);
      EditText editBox = this.dialog.findViewById(R.id.editbox);
      dialogTitle.setText(title);
      LinearLayout markLineContainer = this.dialog.findViewById(R.id.mark_line_checkbox_title);
      CheckBox markLineCheckBox = markLineContainer.findViewById(R.id.checkbox_btn);
      TextView markLineTextView = markLineContainer.findViewById(R.id.mark_line_text);
      LinearLayout setPostingsContainer = this.dialog.findViewById(R.id.setawaitpay_checkbox_title);
      CheckBox setPostingsCheckBox = setPostingsContainer.findViewById(R.id.setawaitpay_checkbox_btn);
      TextView setPostingsTextView = setPostingsContainer.findViewById(R.id.setawaitpay_text);
      // Checkbox rows are shown only when canMarkLine is false and btnSub is given. Otherwise they
      // keep the visibility the layout defines. Example: canMarkLine false with showMarkLine true
      // shows the mark-line row, checked if postIt is true.
      if (!canMarkLine&&btnSub!=null) {
         if (btnSub.showMarkLine) {
            markLineContainer.setVisibility(View.VISIBLE);
            markLineTextView.setText(btnSub.markLineText);
            markLineCheckBox.setChecked(postIt);
         }
         if (btnSub.showAwaitPay) {
            setPostingsContainer.setVisibility(View.VISIBLE);
            setPostingsTextView.setText(btnSub.awaitPayText);
            setPostingsCheckBox.setChecked(postings);
         }
      }
      RelativeLayout currentNotes = this.dialog.findViewById(R.id.current_notes);
      RelativeLayout amountContainer = this.dialog.findViewById(R.id.redamt_rl);
      // Both optional sections start hidden, and the screenType branch below shows at most one of
      // them.
      currentNotes.setVisibility(View.GONE);
      amountContainer.setVisibility(View.GONE);
      this.keyboard = this.dialog.findViewById(R.id.keyboard);
      EditText amountEdit = amountContainer.findViewById(R.id.redamt);
      // A null btnSub or an empty editBoxTitle hides the title above the edit box. btnSub's
      // editBoxTitle must be non-null when btnSub is given.
      if (btnSub==null || btnSub.editBoxTitle.isEmpty()) {
         tv_eb_tittle.setVisibility(View.GONE);
      } else {
         tv_eb_tittle.setText(btnSub.editBoxTitle);
         tv_eb_tittle.setVisibility(View.VISIBLE);
      }
      // screenType 0 or 2 shows non-empty notes as text. screenType 1 turns notes into an editable
      // amount. Any other value shows neither section.
      if ((screenType==2) || (screenType==0)) {
         if (notes != null&&!notes.isEmpty()) {
            TextView att = currentNotes.findViewById(R.id.att_notes);
            currentNotes.setVisibility(View.VISIBLE);
            att.setText(notes);
         }
      }else
      if (screenType==1) {
         // Accepted characters are the digits plus separators. A language code containing "en"
         // gets "0123456789.", and any other, such as "da", gets "0123456789.," so either
         // separator can be typed.
         String prefix = "0123456789";
         String lang = AppSession.locale.getLanguage();
         String separator = lang.contains("en")?".":".,";
         amountContainer.setVisibility(View.VISIBLE);
         amountEdit.setKeyListener(DigitsKeyListener.getInstance(prefix+separator));
         // text starts as notes, so it holds the amount even if no keyboard event ever arrives.
         text = notes;
         // A null notes value becomes an empty field rather than the text "null".
         amountEdit.setText(notes == null?"":notes);
         // Click, touch and focus on the amount field each get a listener holding this instance
         // and the field.
         amountEdit.setOnClickListener(new NumericKeyboardClickListener(this, amountEdit));
         amountEdit.setOnTouchListener(new NumericKeyboardTouchListener(this, amountEdit));
         amountEdit.setOnFocusChangeListener(new AmountFocusChangeListener(this, amountEdit));
      }
      // A null or empty linePrompt leaves the edit box as the layout defines it.
      if(!(linePrompt==null || linePrompt.isEmpty())) {
         editBox.setText(linePrompt);
      }
      Button positive = this.dialog.findViewById(R.id.accept_btn);
      Button negative = this.dialog.findViewById(R.id.reject_btn);
      // The listener receives the views themselves, not their current values.
      positive.setOnClickListener(new CommentSubmitClickListener(this, screenType, editBox, callback, markLineCheckBox, setPostingsCheckBox));
      negative.setOnClickListener(this.clickListener);
      this.dialog.show();
      // The dismiss listener is attached only after show().
      this.dialog.setOnDismissListener(new FieldDismissListener(this));
   }

   /**
    * Viewer for one document: the first bitmap if there is one, else its html in a web view.
    * imageData must be non-null, because its name labels the view.
    */
   public void showDocumentDialog(Activity activity, DocData imageData) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.doc_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      final WebView wvInvoice = this.dialog.findViewById(R.id.invoice_webview);
      wvInvoice.setInitialScale(100);
      WebSettings wvInvoiceSettings = wvInvoice.getSettings();
      wvInvoiceSettings.setJavaScriptEnabled(true);
      wvInvoiceSettings.setSupportZoom(true);
      wvInvoiceSettings.setBuiltInZoomControls(true);
      wvInvoiceSettings.setDisplayZoomControls(false);
      wvInvoiceSettings.setUseWideViewPort(true);
      wvInvoiceSettings.setMinimumFontSize(18);
      PhotoView zoomImageView = this.dialog.findViewById(R.id.doc_image);
      TextView imageViewText = this.dialog.findViewById(R.id.image_name);
      imageViewText.setVisibility(View.VISIBLE);
      imageViewText.setText(imageData.name);
      ImageView close = this.dialog.findViewById(R.id.close_alert);
      close.setOnClickListener(new DialogCloseClickListener(this));
      // A non-empty bitmap list wins. Only bitmaps.get(0) is shown, in the zoomable image view,
      // and the web view is hidden.
      if (imageData.images!=null && imageData.images.bitmaps.size() > 0) {
         Bitmap image = (Bitmap) imageData.images.bitmaps.get(0);
         wvInvoice.setVisibility(View.GONE);
         zoomImageView.setVisibility(View.VISIBLE);
         zoomImageView.setZoomable(true);
         zoomImageView.setImageBitmap(image);
      } else {
         // Clearing the image view drops any bitmap it held before it is hidden.
         zoomImageView.setImageBitmap(null);
         zoomImageView.setVisibility(View.GONE);
         wvInvoice.setVisibility(View.VISIBLE);
         // When html is null or empty, the web view is shown but nothing is loaded into it.
         if (imageData.html!=null &&!imageData.html.isEmpty()) {
            try {
               // Loads html with an empty base URL. Any exception is printed and the dialog is
               // still shown.
               wvInvoice.loadDataWithBaseURL("", imageData.html, "text/html; charset=UTF-8", "utf-8", "");
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      this.dialog.show();
      this.dialog.setOnDismissListener(new DocDismissListener(this));
   }

   /**
    * Reuses the menu layout as a plain confirmation. The title is blanked and the edit box, notes
    * and amount sections are hidden, which leaves the checkbox rows and the buttons. actionbutton
    * must be non-null.
    */
   public void showConfirmDialog(Activity activity, boolean isAlert, String message, ActionButton actionbutton, boolean lineMark, boolean postings, DialogResultCallback callback) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.menu_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      TextView dialogTitle = this.dialog.findViewById(R.id.dialogue_tittle);
      TextView tv_eb_tittle = this.dialog.findViewById(R.id.editbox_tittle);
      EditText editBox = this.dialog.findViewById(R.id.editbox);
      LinearLayout markLineContainer = this.dialog.findViewById(R.id.mark_line_checkbox_title);
      CheckBox markLineCheckBox = markLineContainer.findViewById(R.id.checkbox_btn);
      TextView markLineTextView = markLineContainer.findViewById(R.id.mark_line_text);
      LinearLayout setPostingsContainer = this.dialog.findViewById(R.id.setawaitpay_checkbox_title);
      CheckBox setPostingsCheckBox = setPostingsContainer.findViewById(R.id.setawaitpay_checkbox_btn);
      TextView setPostingsTextView = setPostingsContainer.findViewById(R.id.setawaitpay_text);
      // With isAlert set, the mark-line row shows even when showMarkLine is false, and a non-empty
      // message replaces markLineText as its label. message is read only when isAlert is true, and
      // it must be non-null then.
      if (actionbutton.showMarkLine || isAlert) {
         markLineContainer.setVisibility(View.VISIBLE);
         String btnMsg = actionbutton.markLineText;
         if (isAlert && !message.isEmpty()) {
            btnMsg = message;
         }
         markLineTextView.setText(btnMsg);
         markLineCheckBox.setChecked(lineMark);
      }
      if (actionbutton.showAwaitPay) {
         setPostingsContainer.setVisibility(View.VISIBLE);
         setPostingsTextView.setText(actionbutton.awaitPayText);
         setPostingsCheckBox.setChecked(postings);
      }
      RelativeLayout currentNotes = this.dialog.findViewById(R.id.current_notes);
      RelativeLayout amountContainer = this.dialog.findViewById(R.id.redamt_rl);
      dialogTitle.setText("");
      tv_eb_tittle.setVisibility(View.GONE);
      editBox.setVisibility(View.GONE);
      currentNotes.setVisibility(View.GONE);
      amountContainer.setVisibility(View.GONE);
      Button positive = this.dialog.findViewById(R.id.accept_btn);
      // The accept button's label is replaced with the ok string for this dialog.
      positive.setText(this.activity.getString(R.string.ok));
      Button negative = this.dialog.findViewById(R.id.reject_btn);
      // MenuOkClickListener reports the two checkbox states, in this order, when OK is clicked.
      positive.setOnClickListener(new MenuOkClickListener(this, callback, markLineCheckBox, setPostingsCheckBox));
      negative.setOnClickListener(this.clickListener);
      this.dialog.show();
      this.dialog.setOnDismissListener(new MenuDismissListener(this));
   }

   /**
    * Alert with a message, an icon chosen from screenType and status, and a close icon. Both icons
    * dismiss and report "alertClicked" with closeApp to callback, and ConfirmDismissListener gets
    * the same callback and closeApp.
    */
   public void showAlertDialog(Activity activity, String message, int status, int screenType, boolean closeApp, DialogResultCallback callback) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.alert_dialogue);
      // Reset for every new alert, so the alert-click and dismiss handling below starts from not
      // reported.
      alertReported = false;
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      TextView approveText = this.dialog.findViewById(R.id.alert_text_msg);
      TextView releaseText = this.dialog.findViewById(R.id.alert_text_msg_two);
      ImageView icon = this.dialog.findViewById(R.id.alert_icon);
      approveText.setText(message);
      // The second message line is always cleared here.
      releaseText.setText("");
      Drawable actionDrawable;
      // screenType is checked before status. 104 or 115 gives the await icon, 102 release, and 101
      // approve. Only other screen types fall back to status, where 5 gives await, 3 release, and
      // anything else approve. Example: screenType 101 with status 5 shows approve. screenType 0
      // with status 3 shows release.
      if (screenType==104||screenType==115) {
         actionDrawable = this.activity.getDrawable(R.drawable.await_svg);
      } else {
         if (screenType==102) {
            actionDrawable = this.activity.getDrawable(R.drawable.release_icon_svg);
         }else {
            if (screenType == 101) {
               actionDrawable = this.activity.getDrawable(R.drawable.approve_svg);
            }
            else {
               if (status == 5) {
                  actionDrawable = this.activity.getDrawable(R.drawable.await_svg);
               }
               else if (status == 3) {
                  actionDrawable = this.activity.getDrawable(R.drawable.release_icon_svg);
               }
               else{
                  actionDrawable = this.activity.getDrawable(R.drawable.approve_svg);
               }
            }
         }
      }
      icon.setImageDrawable(actionDrawable);
      ImageView close = this.dialog.findViewById(R.id.close_alert);
      // The close icon and the alert icon report identically. Each sets alertReported only when
      // callback is non-null.
      close.setOnClickListener(new AlertCloseClickListener(this, callback, closeApp));
      icon.setOnClickListener(new AlertIconClickListener(this, callback, closeApp));
      this.dialog.show();
      this.dialog.setOnDismissListener(new ConfirmDismissListener(this, callback, closeApp));
   }

   /**
    * Shows a message with a close icon. No callback is taken, so closing reports nothing.
    */
   public void showMessageDialog(Activity activity, String message) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.alert_msg_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      TextView approveText = this.dialog.findViewById(R.id.alert_msg);
      approveText.setText(message);
      ImageView close = this.dialog.findViewById(R.id.close_alert);
      close.setOnClickListener(new MessageCloseClickListener(this));
      this.dialog.show();
      this.dialog.setOnDismissListener(new MessageDismissListener(this));
   }

   /**
    * Email form with subject, recipient and message. The recipient field suggests entries from
    * mail_list. The send button hands all three fields and callback to EmailSendClickListener.
    */
   public void showEmailDialog(Activity activity, ArrayList mail_list, DialogResultCallback callback) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.email_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      EditText subject = this.dialog.findViewById(R.id.sub_editbox);
      AutoCompleteTextView email = this.dialog.findViewById(R.id.email_editbox);
      EditText message = this.dialog.findViewById(R.id.message);
      SuggestionAdapter emailListAdapter = new SuggestionAdapter(this.activity, mail_list, true);
      // The item listener uses the same adapter instance that is set on the field below, so picks
      // resolve against the suggestions shown.
      email.setOnItemClickListener(new SuggestionClickListener(emailListAdapter, email));
      email.setAdapter(emailListAdapter);
      Button positive = this.dialog.findViewById(R.id.accept_btn);
      Button negative = this.dialog.findViewById(R.id.reject_btn);
      // The listener receives the field views, not their text at this moment.
      positive.setOnClickListener(new EmailSendClickListener(this, message, subject, email, callback));
      negative.setOnClickListener(this.clickListener);
      this.dialog.show();
      this.dialog.setOnDismissListener(new HideOnDismissListener(this));
   }

   /**
    * Search dialog with a title and an auto-completing field backed by search_list. hint goes only
    * to UserAddClickListener, together with the field and callback.
    */
   public void showSearchDialog(Activity activity, String title, String hint, ArrayList search_list, DialogResultCallback callback) {
      dismissDialog();
      this.activity = activity;
      this.dialog = new Dialog(this.activity);
      this.dialog.requestWindowFeature(1);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.forward_search_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.gravity = 17;
      attr.flags |= 2;
      attr.dimAmount = 0.5f;
      window.setAttributes(attr);
      AutoCompleteTextView search_edit = this.dialog.findViewById(R.id.search_auto);
      TextView search_title = this.dialog.findViewById(R.id.dialogue_tittle);
      search_title.setText(title);
      Button positive = this.dialog.findViewById(R.id.accept_btn);
      Button negative = this.dialog.findViewById(R.id.reject_btn);
      positive.setOnClickListener(new UserAddClickListener(this, search_edit, callback, hint));
      negative.setOnClickListener(this.clickListener);
      // Built with false, whereas the email dialog's adapter is built with true.
      SuggestionAdapter search_adapter = new SuggestionAdapter(this.activity, search_list, false);
      search_edit.setOnItemClickListener(new SuggestionClickListener(search_adapter, search_edit));
      search_edit.setAdapter(search_adapter);
      this.dialog.show();
      this.dialog.setOnDismissListener(new ClearOnDismissListener(this));
   }

   /**
    * With showMsg true and the keyboard visible, the keyboard is told notifyDone and stays
    * visible. Otherwise a keyboard that exists is set GONE. Example: showMsg true with the
    * keyboard already GONE takes the else branch and sets GONE again. A null keyboard is skipped.
    */
   public void updateKeyboard(boolean showMsg) {
      if (showMsg && this.keyboard !=null &&this.keyboard.getVisibility() == View.VISIBLE) {
         this.keyboard.notifyDone();
      } else if (this.keyboard !=null) {
         this.keyboard.setVisibility(View.GONE);
      }
   }

   /**
    * Closes the current dialog after finishing keyboard input and hiding the soft keyboard. A null
    * dialog makes it a no-op.
    */
   public void dismissDialog() {
      if (this.dialog !=null) {
         // Passing true lets a visible numeric keyboard finish its input before the dialog goes
         // away.
         updateKeyboard(true);
         // Failures while hiding the soft input are logged and swallowed, so the dismiss below
         // still runs.
         try {
            // 3 = SOFT_INPUT_STATE_ALWAYS_HIDDEN
            this.dialog.getWindow().setSoftInputMode(3);
            if (this.activity != null) {
               App.hideKeyboard(this.activity);
            }
         } catch (Exception e) {
            e.printStackTrace();
            App.log(App.context, "hiddenCalled:" + e.getMessage());
         }
         // dialog keeps its reference after this call, and the next show method overwrites it.
         this.dialog.dismiss();
      }
   }

   // The names the posting lines and the login screen use.
   public void showDocument(Activity activity, DocData imageData) {
      showDocumentDialog(activity, imageData);
   }

   public void showNotes(Activity activity, String message) {
      showMessageDialog(activity, message);
   }

   public void showMessage(Activity activity, String message, int status, int screenType, boolean closeApp, DialogResultCallback callback) {
      showAlertDialog(activity, message, status, screenType, closeApp, callback);
   }

   public void dismiss() {
      dismissDialog();
   }

   /**
    * Created on first call. Later calls return the same object, so all callers share its dialog,
    * activity and keyboard.
    */
   public static AppDialogs getInstance() {
      if (instance==null) {
         instance = new AppDialogs();
      }
      return instance;
   }
   /**
    * Every dialog result arrives at onResult as an event name followed by event-specific values,
    * such as "alertClicked" with a boolean.
    */
   public interface DialogResultCallback {
         void onResult(String eventName, Object... params);
         // The name some callbacks give onResult.
         default void onAction(String eventName, Object[] params) {
            // params passes on as the same array, not wrapped in a new one, because an Object[]
            // argument fills the varargs slot directly.
            onResult(eventName, params);
         }
         // The name CommentCallbackRouter gives its handler (it also supplies onResult).
         default void onEvent(String eventName, Object[] params) {
            // Forwards the same way as onAction.
            onResult(eventName, params);
         }
   }

   // The detail screen's names for showMenuDialog and showSearchDialog.
   public void showCommentDialog(Activity activity, String title, ActionButton btnSub, String notes, String linePrompt, boolean postIt, boolean postings, int screenType, boolean canMarkLine, DialogResultCallback callback) {
      showMenuDialog(activity, title, btnSub, notes, linePrompt, postIt, postings, screenType, canMarkLine, callback);
   }

   public void showSelectionDialog(Activity activity, String title, String hint, ArrayList search_list, DialogResultCallback callback) {
      showSearchDialog(activity, title, hint, search_list, callback);
   }

   // The posting lines adapter's name for showMenuDialog.
   public void showInputDialog(Activity activity, String title, ActionButton btnSub, String notes, String linePrompt, boolean postIt, boolean postings, int screenType, boolean canMarkLine, DialogResultCallback callback) {
      showMenuDialog(activity, title, btnSub, notes, linePrompt, postIt, postings, screenType, canMarkLine, callback);
   }
}
