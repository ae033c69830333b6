/*
 * Holds one invoice's details as the parser fills them. Setters fill plain fields and button
 * slots, and the getters hand back the three lists themselves so callers can add to them directly.
 * Several fields hold values other than their names suggest: detailId holds the notes, label the
 * posting date, awaitNotes the message details, mode the status and invoiceNumber the approve
 * action. Screens read the fields directly as well as through getters. setShowPost must run before
 * markPostingAvailable for posting to open for dimension changes only.
 */
package app.details;

import app.util.App;

import details.Attachment;

import dk.garnonor.workflowapproval.R;

import model.ActionButton;
import model.ApprovalEntry;

import java.util.ArrayList;

// The details of one invoice: notes, log, texts shown on the info page, and the actions offered.
// primaryAction is the notes button, secondaryAction on hold, tertiaryAction approve without
// posting; invoiceNumber tells whether approving without posting is an "approve" or a "release"
// ("" when the menu has no approve-without-posting button: the posting lines screen compares it).
public class InvoiceDetails {

    public String companyName;
    public String approver;
    public String detailId;
    public String label;
    public String distribution;
    public String invoiceMessage;
    public String reductionAmount;
    public String awaitNotes;
    public int mode;
    public String statusStr;
    public boolean showPost;
    public String showPostLabel;
    public boolean allowPost;
    /**
     * Starts as "" rather than null, so comparing it needs no null check. It stays "" unless
     * setApproveAction runs.
     */
    public String invoiceNumber = "";
    public LineApproval lineApproval;
    public String owner;
    public String postBy;
    public String releaser;
    /**
     * Null until setPostingInfo runs, unlike the three final lists below, which exist from
     * construction.
     */
    public ArrayList<ApprovalEntry> postingInfo;
    /**
     * The getters return these same lists, never copies, and the fields can never be reassigned.
     */
    public final ArrayList<Attachment> attachments = new ArrayList<>();
    public final ArrayList<ApprovalEntry> loggerList = new ArrayList<>();
    public final ArrayList<ActionButton> postingOptions = new ArrayList<>();
    public ActionButton primaryAction;
    public ActionButton secondaryAction;
    public ActionButton tertiaryAction;
    public ActionButton deleteButton;
    public ActionButton rejectBackButton;
    public ActionButton releaseButton;
    public ActionButton forwardButton;
    public ActionButton emailButton;
    public ActionButton postButton;
    public ActionButton advancedPostButton;

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<ApprovalEntry> getAuditLog() {
        return loggerList;
    }

    public ArrayList<ActionButton> getActionButtons() {
        return postingOptions;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPermission(String approver) {
        this.approver = approver;
    }

    public String getNotes() {
        return detailId;
    }

    public void setNotes(String notes) {
        detailId = notes;
    }

    public void setPostingDate(String postingDate) {
        label = postingDate;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public String getInvoiceMessage() {
        return invoiceMessage;
    }

    public void setInvoiceMessage(String invoiceMessage) {
        this.invoiceMessage = invoiceMessage;
    }

    public String getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(String reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public String getMessageDetails() {
        return awaitNotes;
    }

    public void setMessageDetails(String messageDetails) {
        awaitNotes = messageDetails;
    }

    public int getStatus() {
        return mode;
    }

    public void setStatus(int status) {
        mode = status;
    }

    public void setStatusText(String statusText) {
        statusStr = statusText;
    }

    public boolean isShowPost() {
        return showPost;
    }

    public void setShowPost(boolean showPost) {
        this.showPost = showPost;
    }

    public String getShowPostLabel() {
        return showPostLabel;
    }

    public void setShowPostLabel(String showPostLabel) {
        this.showPostLabel = showPostLabel;
    }

    // A posting button on an invoice whose posting is already shown (ShowPost, read before the
    // menu) opens that posting to change its dimensions only ("changedims"); without ShowPost the
    // lines open in the full editor.
    public void markPostingAvailable() {
        // Copies showPost at call time. If setShowPost runs afterwards, allowPost keeps the
        // earlier value, which is false by default.
        allowPost = showPost;
    }

    public void setApproveAction(String action) {
        invoiceNumber = action;
    }

    public void setPartialLineApproval(Boolean partialLineApproval) {
        // The Boolean is unboxed, so a null argument throws NullPointerException. The label text
        // comes from the string resources through App.context.
        lineApproval = new LineApproval(partialLineApproval, App.context.getString(R.string.detail_line_approval_on));
    }

    // Approval per posting line: whether it is on, and the info page's text for it.
    public static class LineApproval {
        /**
         * Both values are fixed at construction. Each call to setPartialLineApproval replaces the
         * whole object.
         */
        public final boolean enabled;
        public final String label;

        public LineApproval(boolean enabled, String label) {
            this.enabled = enabled;
            this.label = label;
        }
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPostedBy(String postedBy) {
        postBy = postedBy;
    }

    public ArrayList<ApprovalEntry> getPostingInfo() {
        return postingInfo;
    }

    public void setPostingInfo(ArrayList<ApprovalEntry> postingInfo) {
        this.postingInfo = postingInfo;
    }

    public void setReleaser(String releaser) {
        this.releaser = releaser;
    }

    public void setNoteButton(ActionButton button) {
        primaryAction = button;
    }

    public void setDeclineButton(ActionButton button) {
        secondaryAction = button;
    }

    public void setApproveNoPostButton(ActionButton button) {
        tertiaryAction = button;
    }

    public void setDeleteButton(ActionButton button) {
        deleteButton = button;
    }

    public void setRejectBackButton(ActionButton button) {
        rejectBackButton = button;
    }

    public void setReleaseButton(ActionButton button) {
        releaseButton = button;
    }

    public void setForwardButton(ActionButton button) {
        forwardButton = button;
    }

    public void setNewEmailButton(ActionButton button) {
        emailButton = button;
    }

    public void setApprovePostButton(ActionButton button) {
        postButton = button;
    }

    public void setAdvancedApproveButton(ActionButton button) {
        advancedPostButton = button;
    }
}
