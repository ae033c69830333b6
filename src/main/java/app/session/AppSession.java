package app.session;

import android.app.Activity;
import android.content.Intent;

import app.model.LoginData;

import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.AppsActivity;
import dk.garnonor.workflowapproval.activities.LedgerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import app.model.CompanyInfo;
import data.SettingsData;
import model.SubstituteUser;
import app.model.BaseData;

// Session state shared by the screens, and the navigation that depends on it.
public class AppSession {

    private static AppSession instance;

    public static Locale locale;
    public static boolean loggedIn;
    public static int userId;
    public static String guid = "";
    public static boolean allowChangeLanguage;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * Opens the invoice list for result 52, so the login screen closes when the list does.
     * A push's invoice type (1 to 5) and company preselect the list; a plain login (type 0)
     * passes neither.
     */
    public void openMain(Activity activity, int loginType, int companyId) {
        if (loginData != null && openAppChooser(activity, loginType, companyId)) {
            return;
        }
        Intent intent = new Intent(activity, ApprovalActivity.class);
        if (loginType > 0) {
            intent.putExtra("Type", loginType);
            intent.putExtra("CompanyId", companyId);
        }
        activity.startActivityForResult(intent, 52);
    }

    // --- login ---

    // The names the login screen, its token listeners and the app chooser use for openMain.
    public void reportLoginFailure(Activity activity, int loginType, int companyId) {
        openMain(activity, loginType, companyId);
    }

    public static void startSession(Activity activity, int loginType, int companyId) {
        getInstance().openMain(activity, loginType, companyId);
    }

    public void openApp(Activity activity, int loginType, int companyId) {
        openMain(activity, loginType, companyId);
    }

    // --- parsers ---

    // The substitute users of the logged-in user, built from the first invoice list after login;
    // the list's first entry is the user themself.
    public static ArrayList<SubstituteUser> cachedSubstituteUsers;
    // The user whose invoices the list shows (a substitute user or "all").
    public static BaseData selectedUser;

    // --- invoice list ---

    // The list's company (-1: none yet, the stored default is asked for), the company shown on
    // the list and search screens, and the stored default company.
    public static int companyId = -1;
    public static CompanyInfo selectedCompany;
    public static CompanyInfo defaultCompany;

    // A request for a user other than homeCompanyId (0, the "all" entry) sets typeChanged and keeps
    // that user in selectedCompanyId; the screens then swap their lists in place.
    public static int homeCompanyId;
    public static int selectedCompanyId = -1;
    public static boolean typeChanged;

    // The user whose invoices are asked for: the one picked, else the logged-in user.
    public static int getInvoiceType() {
        return selectedUser == null ? userId : selectedUser.id;
    }

    public Intent createActivityIntent(Activity activity, Class<?> screen) {
        return new Intent(activity, screen);
    }

    // The settings screen gets the user's settings, the companies and the default company.
    public Intent createActivityIntent(Activity activity, Class<?> screen, SettingsData settings,
            ArrayList<CompanyInfo> companies, CompanyInfo defaultCompany) {
        return createActivityIntent(activity, screen)
                .putExtra("SettingsData", settings)
                .putExtra("UserCompanies", companies)
                .putExtra("defaultCompany", defaultCompany);
    }

    // --- search ---

    // The search screen's names for getInvoiceType.
    public static int getCurrentCompany() {
        return getInvoiceType();
    }

    public static int getSearchRangeDays() {
        return getInvoiceType();
    }

    // --- invoice details ---

    /**
     * Opens the posting lines (LedgerActivity) of an invoice for result, with the action that
     * asked for them; the screen reports back "On Data Sent".
     */
    public void sendInvoiceAction(Activity activity, boolean changeDims, String showPostLabel, boolean showPost,
            Serializable menuButton, Serializable notesButton, Serializable onHoldButton, String approveWithoutPosting,
            Serializable noPostButton, Serializable invoice, String attNotes, String forcedComment, String postingDate,
            boolean marked, boolean setAwaitPay, int partialStatus) {
        Intent intent = new Intent(activity, LedgerActivity.class);
        intent.putExtra("changedims", changeDims);
        intent.putExtra("ShowPostLabel", showPostLabel);
        intent.putExtra("ShowPost", showPost);
        intent.putExtra("MenuButton", menuButton);
        if (notesButton != null) {
            intent.putExtra("NotesButton", notesButton);
        }
        if (onHoldButton != null) {
            intent.putExtra("onHoldButton", onHoldButton);
        }
        intent.putExtra("approveRleaseWithOutPosting", approveWithoutPosting);
        if (noPostButton != null) {
            intent.putExtra("NoPostButton", noPostButton);
        }
        intent.putExtra("invoice", invoice);
        intent.putExtra("attNotesString", attNotes == null ? "" : attNotes);
        intent.putExtra("forcedComment", forcedComment == null ? "" : forcedComment);
        intent.putExtra("postingDate", postingDate);
        intent.putExtra("marked", marked);
        intent.putExtra("setAwaitPay", setAwaitPay);
        intent.putExtra("PartialStatus", partialStatus);
        activity.startActivityForResult(intent, 5);
    }

    // The detail screen's name for sendInvoiceAction.
    public static void openLedger(Activity activity, boolean changeDims, String showPostLabel, boolean showPost,
            Serializable menuButton, Serializable notesButton, Serializable onHoldButton, String approveWithoutPosting,
            Serializable noPostButton, Serializable invoice, String attNotes, String forcedComment, String postingDate,
            boolean marked, boolean setAwaitPay, int partialStatus) {
        getInstance().sendInvoiceAction(activity, changeDims, showPostLabel, showPost, menuButton, notesButton, onHoldButton,
                approveWithoutPosting, noPostButton, invoice, attNotes, forcedComment, postingDate, marked, setAwaitPay,
                partialStatus);
    }

    // --- documents ---

    // The names the document screen, its routers and dialog callbacks use for sendInvoiceAction.
    public static AppSession getSession() {
        return getInstance();
    }

    public void openPostingScreen(Activity activity, boolean changeDims, String showPostLabel, boolean showPost,
            Serializable menuButton, Serializable notesButton, Serializable onHoldButton, String approveWithoutPosting,
            Serializable noPostButton, Serializable invoice, String attNotes, String forcedComment, String postingDate,
            boolean marked, boolean setAwaitPay, int partialStatus) {
        sendInvoiceAction(activity, changeDims, showPostLabel, showPost, menuButton, notesButton, onHoldButton,
                approveWithoutPosting, noPostButton, invoice, attNotes, forcedComment, postingDate, marked, setAwaitPay,
                partialStatus);
    }

    public void performAction(Activity activity, boolean changeDims, String showPostLabel, boolean showPost,
            Serializable menuButton, Serializable notesButton, Serializable onHoldButton, String approveWithoutPosting,
            Serializable noPostButton, Serializable invoice, String attNotes, String forcedComment, String postingDate,
            boolean marked, boolean setAwaitPay, int partialStatus) {
        sendInvoiceAction(activity, changeDims, showPostLabel, showPost, menuButton, notesButton, onHoldButton,
                approveWithoutPosting, noPostButton, invoice, attNotes, forcedComment, postingDate, marked, setAwaitPay,
                partialStatus);
    }

    public void dispatchAction(Activity activity, boolean changeDims, String showPostLabel, boolean showPost,
            Serializable menuButton, Serializable notesButton, Serializable onHoldButton, String approveWithoutPosting,
            Serializable noPostButton, Serializable invoice, String attNotes, String forcedComment, String postingDate,
            boolean marked, boolean setAwaitPay, int partialStatus) {
        sendInvoiceAction(activity, changeDims, showPostLabel, showPost, menuButton, notesButton, onHoldButton,
                approveWithoutPosting, noPostButton, invoice, attNotes, forcedComment, postingDate, marked, setAwaitPay,
                partialStatus);
    }

    // --- settings ---

    // Cleared by the Settings screen's logout, with loggedIn, allowChangeLanguage, selectedCompany,
    // selectedUser and selectedCompanyId.
    public static boolean isOffline;
    public static String userName = "";
    public static String userEmail = "";
    public static Object sessionUser;
    public static String sessionToken;
    public static int selectedDimensionOneId = -1;
    public static int selectedDimensionTwoId = -1;
    public static Object sessionData;

    // The login answer, kept for the next openMain: a user with more than one app gets the app
    // chooser (AppsActivity) first, whose tiles then open the list through openMain.
    public static LoginData loginData;

    boolean openAppChooser(Activity activity, int loginType, int companyId) {
        LoginData data = loginData;
        loginData = null;
        int apps = (data.workflowUser ? 1 : 0) + (data.expenseMilUser ? 1 : 0) + (data.timeUser ? 1 : 0);
        if (apps < 2) {
            return false;
        }
        Intent intent = new Intent(activity, AppsActivity.class);
        intent.putExtra("LoginData", data);
        intent.putExtra("Type", loginType);
        intent.putExtra("CompanyId", companyId);
        activity.startActivityForResult(intent, 52);
        return true;
    }

    // --- push ---

    // The id of the last push notification posted; the messaging service counts it up from 1001.
    public static int notificationCount = 1000;

}
