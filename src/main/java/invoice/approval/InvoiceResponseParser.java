/*
 * Turns JSON responses from the invoice approval service into model objects and hands them to the
 * ActionCallbacks listener inherited from ResponseHandler, through onEvent with an event name and
 * a payload. The mode fixed at construction picks one of three parsers in onResponse. One reads an
 * invoice search list with per-status counts and amount totals. One reads a dimension and
 * posting-line model with its option lists. One reads a single invoice's approval details,
 * including the action buttons built from its menu. Each parser reports "OnFailure" with a
 * resource string when the response is null and with a "data parsing error" text when reading
 * throws. Success goes out as "OnSearchSuccess" for the list and as "OnSuccess" for the other two,
 * so a listener must know which mode it registered with to cast the payload.
 */
package invoice.approval;

import app.util.App;

import model.ActionButton;
import details.Attachment;
import app.details.InvoiceDetails;

import app.model.DimHeader;
import app.model.DimValue;
import app.model.ApprovalDetails;
import app.lines.FieldKey;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import json.JsonArray;
import json.JsonObject;

import app.callbacks.ActionCallbacks;

import model.ApprovalEntry;
import app.model.Invoice;
import app.model.InvoiceSearchResult;

import network.ResponseHandler;

/**
 * One instance serves a single mode for its whole life, because mode is final. The listener
 * inherited from ResponseHandler is the only other state, and every success or failure report is
 * sent through it.
 */
public final class InvoiceResponseParser extends ResponseHandler<ActionCallbacks> {

    /**
     * Any value other than 0 or 1 selects the invoice list parser. For example, mode 2 and mode -1
     * both parse a search result.
     */
    public final int mode; // 0 = approval model, 1 = dimension model, otherwise invoice list

    /**
     * Any int is accepted without checks, and it decides which parser onResponse runs until the
     * object is discarded.
     */
    public InvoiceResponseParser(int mode) {
        this.mode = mode;
    }

    @Override
    public final void clear() {
        // Every branch performs the same assignment. After clear() the listener is null in all
        // three modes, so the null-checked onEvent calls in each parser send nothing.
        switch (mode) {
            case 0:
                listener = null;
                break;
            case 1:
                listener = null;
                break;
            default:
                listener = null;
                break;
        }
    }

    @Override
    public final void onResponse(JsonObject jsonObject) {

        // The response object is passed on as received, including null. Each parser handles null
        // itself by sending OnFailure with the generic error string.
        switch (mode) {
            case 0:
                // Mode 0 builds an InvoiceDetails for one invoice: its texts, notes, audit log,
                // attachments and action buttons.
                parseApprovalModel(jsonObject);
                break;
            case 1:
                // Mode 1 builds an ApprovalDetails holding dimension headers, suggested posting
                // lines and the option lists used to edit them.
                parseDimensionModel(jsonObject);
                break;
            default:
                // Every other mode builds an InvoiceSearchResult from a list of invoices.
                parseInvoiceList(jsonObject);
                break;
        }
    }

    /**
     * Builds one InvoiceSearchResult and sends it under OnSearchSuccess. If the response has no
     * InvoiceList key, no event is sent at all, because the listener is only called inside that
     * branch or from the catch. InvoiceList may be an array of invoice objects or a single object.
     * Both forms use the same field mapping and feed the same totals.
     */
    private void parseInvoiceList(JsonObject jsonObject) {

        // check if result not null
        if (jsonObject != null) {
            // Any exception while reading abandons the whole result, including one raised by a
            // single malformed invoice deep in the array. The catch then sends OnFailure, and no
            // partial list reaches the listener.
            try {

                // check for InvoiceList
                if (jsonObject.has("InvoiceList")) {

                    // The result is created before the shape of InvoiceList is tested. An
                    // InvoiceList that is neither an array nor an object therefore still reaches
                    // the notify step, with no invoices added and all counters at their starting
                    // values.
                    InvoiceSearchResult result = new InvoiceSearchResult();
                    // invoices refers to the same list object as result.invoices, since Java
                    // copies only the reference. Adding to it fills the result that is sent to the
                    // listener.
                    ArrayList<Invoice> invoices = result.invoices;

                    // check if is array
                    if (jsonObject.optArray("InvoiceList") != null) {

                        // getArray is reached only after optArray has returned non-null for the
                        // same key, so the value here is known to be an array.
                        JsonArray invoiceArray = jsonObject.getArray("InvoiceList");
                        Invoice invObj;
                        // Parsed invoices collect in tempList and are added to result.invoices in
                        // one step after the loop. An exception part way through leaves
                        // result.invoices without any invoice from this response.
                        ArrayList<Invoice> tempList = new ArrayList<>();

                        // loop on array
                        for (int i = 0; i < invoiceArray.length(); i++) {

                            // get invoice object
                            JsonObject invoiceJson = invoiceArray.getObject(i);

                            // A new Invoice is created for each element. invObj is reused only as
                            // a variable, so no field carries over from the previous invoice.
                            invObj = new Invoice();

                            /*Read invoice Properties*/
                            invoiceJson.optInt("CompID");
                            invoiceJson.optString("CompanyAlias");
                            invObj.companyName = invoiceJson.optString("CompanyName");
                            invObj.creditor = invoiceJson.optString("Creditor");
                            invObj.creditorAcc = invoiceJson.optString("CreditorAccNo");
                            invoiceJson.optInt("CreditorId");
                            invObj.currency = invoiceJson.optString("Currency");
                            invoiceJson.optString("Date");
                            invoiceJson.optString("DueDate");
                            invoiceJson.optString("GUID");
                            // InvNo becomes invoiceNo. InvStatus becomes the numeric status, which
                            // the totals switch below reads, so it must be assigned before that
                            // switch runs.
                            invObj.invoiceNo = invoiceJson.optString("InvNo");
                            invObj.status = invoiceJson.optInt("InvStatus");
                            invoiceJson.optString("InvStatusStr");
                            // The key is used exactly as the service spells it. A key with
                            // different capitalisation would not match, and optInt would return
                            // its fallback.
                            invObj.navidOcDocNo = invoiceJson.optInt("NAvidOCDoCNo");
                            invObj.owner = invoiceJson.optString("Owner");
                            // companyId is taken from OwnerId, and invoiceId from PKID. CompID and
                            // CreditorId do not reach the Invoice.
                            invObj.companyId = invoiceJson.optInt("OwnerId");
                            invObj.invoiceId = invoiceJson.optInt("PKID");
                            // date and dueDate hold the text under StrDate and StrDueDate. The
                            // Date and DueDate keys are not stored on the Invoice.
                            invObj.date = invoiceJson.optString("StrDate");
                            invObj.dueDate = invoiceJson.optString("StrDueDate");
                            invoiceJson.optInt("SubType");
                            // total keeps the TotalStr text as sent. The sums below use
                            // invObj.getValue(), and each running total is passed back into
                            // App.sumAmounts.
                            invObj.total = invoiceJson.optString("TotalStr");
                            invObj.type = invoiceJson.optString("TypeStr");
                            invObj.subtype = invoiceJson.optString("SubTypeStr");
                            /*End Read Properties*/

                            // calculate totals
                            result.totalInvAmountInAllTotal = App.sumAmounts(invObj.getValue(),
                                    result.totalInvAmountInAllTotal);
                            // Every invoice first adds to the all-invoice total, and then the
                            // switch adds it to at most one status bucket. Status 2 counts as in
                            // progress, 3 as complete, 4 as posted and 5 as rejected. Any other
                            // value, such as 0 or 6, affects only the overall total. For invoices
                            // with statuses 2, 3 and 2, the in-progress count ends at 2 and the
                            // complete count at 1.
                            switch (invObj.status) {
                                case 2:
                                    // The in-progress counter and its amount total move together,
                                    // so the count and the sum always describe the same invoices.
                                    result.totalOfInProgressInvInList++;
                                    result.totalInvProgressAmountInFilterStatusTotal =
                                            App.sumAmounts(invObj.getValue(),
                                                    result.totalInvProgressAmountInFilterStatusTotal);
                                    break;
                                case 3:
                                    // Status 3 pairs the complete counter with the approved amount
                                    // total. The field names differ, but both belong to the same
                                    // bucket.
                                    result.totalOfCompleteInvInList++;
                                    result.totalInvApprovedAmountInFilterStatusTotal =
                                            App.sumAmounts(invObj.getValue(),
                                                    result.totalInvApprovedAmountInFilterStatusTotal);
                                    break;
                                case 4:
                                    // Status 4 increments the posted counter and adds the invoice
                                    // value to the posted amount total.
                                    result.totalOfPostedInvInList++;
                                    result.totalInvPostedAmountInFilterStatusTotal =
                                            App.sumAmounts(invObj.getValue(),
                                                    result.totalInvPostedAmountInFilterStatusTotal);
                                    break;
                                case 5:
                                    // Status 5 increments the rejected counter and adds the
                                    // invoice value to the rejected amount total.
                                    result.totalOfRejectedInvInList++;
                                    result.totalInvRejectedAmountInFilterStatusTotal =
                                            App.sumAmounts(invObj.getValue(),
                                                    result.totalInvRejectedAmountInFilterStatusTotal);
                                    break;
                            }

                            // add an item to the return object
                            tempList.add(invObj);
                        }

                        // add all items to the return object
                        invoices.addAll(tempList);

                    } else if (jsonObject.optObject("InvoiceList") != null) {

                        // read the invoice object
                        JsonObject invoiceJson = jsonObject.getObject("InvoiceList");

                        // A lone invoice object goes through the same mapping and totals as an
                        // array element and yields a list of one. A field added to the mapping in
                        // one form has to be added in the other form too, or the two shapes
                        // produce different Invoices.
                        Invoice invObj = new Invoice();

                        /*Read invoice Properties*/
                        invoiceJson.optInt("CompID");
                        invoiceJson.optString("CompanyAlias");
                        invObj.companyName = invoiceJson.optString("CompanyName");
                        invObj.creditor = invoiceJson.optString("Creditor");
                        invObj.creditorAcc = invoiceJson.optString("CreditorAccNo");
                        invoiceJson.optInt("CreditorId");
                        invObj.currency = invoiceJson.optString("Currency");
                        invoiceJson.optString("Date");
                        invoiceJson.optString("DueDate");
                        invoiceJson.optString("GUID");
                        invObj.invoiceNo = invoiceJson.optString("InvNo");
                        invObj.status = invoiceJson.optInt("InvStatus");
                        invoiceJson.optString("InvStatusStr");
                        invObj.navidOcDocNo = invoiceJson.optInt("NAvidOCDoCNo");
                        invObj.owner = invoiceJson.optString("Owner");
                        invObj.companyId = invoiceJson.optInt("OwnerId");
                        invObj.invoiceId = invoiceJson.optInt("PKID");
                        invObj.date = invoiceJson.optString("StrDate");
                        invObj.dueDate = invoiceJson.optString("StrDueDate");
                        invoiceJson.optInt("SubType");
                        invObj.total = invoiceJson.optString("TotalStr");
                        invObj.type = invoiceJson.optString("TypeStr");
                        invObj.subtype = invoiceJson.optString("SubTypeStr");
                        /*End Read Properties*/

                        // calculate totals
                        result.totalInvAmountInAllTotal = App.sumAmounts(invObj.getValue(),
                                result.totalInvAmountInAllTotal);
                        // The buckets are the same as in the array loop. For one invoice with
                        // status 4, the posted count becomes 1, the other three counts stay as
                        // they started, and the all-invoice total equals this invoice's value.
                        switch (invObj.status) {
                            case 2:
                                result.totalOfInProgressInvInList++;
                                result.totalInvProgressAmountInFilterStatusTotal =
                                        App.sumAmounts(invObj.getValue(),
                                                result.totalInvProgressAmountInFilterStatusTotal);
                                break;
                            case 3:
                                result.totalOfCompleteInvInList++;
                                result.totalInvApprovedAmountInFilterStatusTotal =
                                        App.sumAmounts(invObj.getValue(),
                                                result.totalInvApprovedAmountInFilterStatusTotal);
                                break;
                            case 4:
                                result.totalOfPostedInvInList++;
                                result.totalInvPostedAmountInFilterStatusTotal =
                                        App.sumAmounts(invObj.getValue(),
                                                result.totalInvPostedAmountInFilterStatusTotal);
                                break;
                            case 5:
                                result.totalOfRejectedInvInList++;
                                result.totalInvRejectedAmountInFilterStatusTotal =
                                        App.sumAmounts(invObj.getValue(),
                                                result.totalInvRejectedAmountInFilterStatusTotal);
                                break;
                        }

                        // add an item to the return object
                        invoices.add(invObj);
                    }

                    // notify listeners
                    if (listener != null) {
                        if (invoices == null) {
                            listener.onEvent("OnFailure",
                                    "No search results found");
                        } else {
                            // The whole result, list and totals together, is sent as one payload.
                            // An empty InvoiceList array also reaches here, with an empty list and
                            // untouched totals.
                            listener.onEvent("OnSearchSuccess", result);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                // The stack trace goes to standard error. A listener, if present, receives the
                // exception message after the prefix "data parsing error: ".
                if(listener!=null)
                    listener.onEvent("OnFailure", "data parsing error: " + ex.getMessage());
            }
        }else{
            // A null response means nothing could be parsed. The app's error_occured string is
            // looked up through the static App.context and reported in place of a parsing message.
            if(listener!=null)
                listener.onEvent("OnFailure",
                        App.context.getResources().getString(R.string.error_occured));
        }
    }

    /**
     * Builds an ApprovalDetails from a response with dimension headers, suggested posting lines,
     * option lists for VAT, item VAT, ledger types, marking and approvers, and the labels and
     * visibility flags for those fields. Each array section is optional. A missing array leaves
     * the matching list in ApprovalDetails as the constructor created it. A non-blank ErrorMsg
     * ends parsing before any section is read.
     */
    private void parseDimensionModel(JsonObject jsonObject) {

        if (jsonObject != null) {
            try {

                // The model is created before the error check, but it is sent only after every
                // section has been read.
                ApprovalDetails apm = new ApprovalDetails();
                String error = jsonObject.optString("ErrorMsg");
                // trim() makes whitespace-only text count as no error. For example, "  " lets
                // parsing continue, while any visible text is sent as the failure message and
                // nothing else in the response is read.
                if (!error.trim().isEmpty()) {
                    listener.onEvent("OnFailure", error);
                    return;
                }

                // read dimension header for dynamic number of dimensions
                if (jsonObject.optArray("DimModel") != null) {

                    // Each DimModel entry becomes one DimHeader, appended in array order. That
                    // order is the one the headers keep in apm.headers.
                    JsonArray extra = jsonObject.getArray("DimModel");
                    JsonObject lst;
                    DimHeader value;
                    ArrayList<DimHeader> tempList = new ArrayList<>();
                    for (int i = 0; i < extra.length(); i++) {

                        lst = extra.getObject(i);

                        value = new DimHeader();
                        // code holds the Headercode value. The posting-line loop below compares
                        // each dimension value's headerCode against it, ignoring case.
                        value.code = lst.optString("Headercode");
                        // Text is read as optional text like the other header fields, so a
                        // missing, null or numeric Text does not fail the whole dimension model.
                        Object text = lst.optString("Text");
                        // The title is assigned only after this type test passes. Any other result
                        // raises the wrongValueType error, and the catch below turns it into an
                        // OnFailure carrying that error's message.
                        if (!(text instanceof String)) {
                            throw JsonObject.wrongValueType("Text", "string");
                        }
                        value.title = (String) text;
                        // Code, Headercode and ParentHeadercode are read as optional text too.
                        value.headerKey = lst.optString("Code");
                        // name holds the ParentHeadercode text, while headerKey holds Code. The
                        // header's own Headercode is kept separately in code.
                        value.name = lst.optString("ParentHeadercode");
                        lst.optBoolean("IsMandatory");

                        // add an item to the dimension header list
                        tempList.add(value);
                    }
                    // Headers are appended to apm.headers, not assigned, so they follow anything
                    // the list already held when the model was constructed.
                    apm.headers.addAll(tempList);
                }

                // read posting lines for auto suggested fields
                if (jsonObject.optArray("PostingLines") != null) {

                    // Each PostingLines entry becomes one FieldKey. It holds that line's dimension
                    // values together with its suggested text, amount, date, ledger, VAT, marking,
                    // approvers, notes and receipts.
                    JsonArray dpl = jsonObject.getArray("PostingLines");
                    JsonObject p, DimL;
                    JsonArray DimL2;
                    ArrayList<FieldKey> tempPositionLines = new ArrayList<>();
                    FieldKey poslinemodel;
                    DimValue dimval;
                    for (int z = 0; z < dpl.length(); z++) {

                        p = dpl.getObject(z);

                        // DimList is fetched with getArray directly, without the optArray test
                        // that guards each top-level array in this method, so every posting line
                        // is expected to carry it.
                        DimL2 = p.getArray("DimList");
                        poslinemodel = new FieldKey();
                        // Dimension values keep their DimList order in poslinemodel.dimensions. An
                        // empty DimList gives a FieldKey with no dimensions.
                        for(int m = 0; m < DimL2.length(); m++){
                            DimL = DimL2.getObject(m);
                            dimval = new DimValue();
                            dimval.headerCode = DimL.optString("Headercode");
                            // id is the integer under DefDimIdVal. description and text take the
                            // DefDimVal and DefDimText strings.
                            dimval.id = DimL.optInt("DefDimIdVal");
                            dimval.description = DimL.optString("DefDimVal");
                            dimval.text = DimL.optString("DefDimText");

                            // look up the header of the dimension value
                            for (int n = 0; n < apm.headers.size(); n++) {
                                if (apm.headers.get(n).code
                                        .equalsIgnoreCase(dimval.headerCode)) {
                                    break;
                                }
                            }

                            // Each value is added whether or not a header with a matching code was
                            // found in apm.headers.
                            poslinemodel.dimensions.add(dimval);
                        }

                        poslinemodel.text = p.optString("suggLineText");
                        poslinemodel.amount = p.optString("LineTotal");
                        poslinemodel.date = p.optString("LineDate");
                        poslinemodel.ledgerAccount = p.optString("suggLedger");
                        // ledgerAccountType takes the suggLedgerType value, and ledgerType the
                        // suggLedgerTypeStr text. For the contra side only the type from
                        // suggcontraLedgerType is stored.
                        poslinemodel.ledgerAccountType = p.optString("suggLedgerType");
                        poslinemodel.ledgerType = p.optString("suggLedgerTypeStr");
                        p.optString("suggcontraLedger");
                        poslinemodel.contraAccountType = p.optString("suggcontraLedgerType");
                        p.optString("suggcontraLedgerTypeStr");
                        poslinemodel.vatCode = p.optString("suggVAT");
                        poslinemodel.vatItemCode = p.optString("suggItemsVAT");
                        poslinemodel.marking = p.optString("LineMarkingValue");
                        // The four approver ids line up with the showApprover flags and approver
                        // titles read near the end of this method. Slot 1 here matches showApp1
                        // and Lbl_App1, and so on up to 4.
                        poslinemodel.approver1 = p.optString("App1ID");
                        poslinemodel.approver2 = p.optString("App2ID");
                        poslinemodel.approver3 = p.optString("App3ID");
                        poslinemodel.approver4 = p.optString("App4ID");
                        poslinemodel.notes = p.optString("ExpNotes");
                        poslinemodel.doc1Name = p.optString("ReceiptName");
                        // doc1 takes the ReceiptName and ReceiptId pair, and doc2 the Receipt2Name
                        // and Receipt2Id pair, so a line can reference up to two receipts.
                        poslinemodel.doc1Id = p.optInt("ReceiptId");
                        poslinemodel.doc2Name = p.optString("Receipt2Name");
                        poslinemodel.doc2Id = p.optInt("Receipt2Id");
                        // The line id comes from the lower-case "id" key, unlike the capitalised
                        // keys around it.
                        poslinemodel.id = p.optInt("id");

                        tempPositionLines.add(poslinemodel);
                    }
                    // items is replaced by the new list rather than appended to. Without
                    // PostingLines, items keeps whatever the model was constructed with.
                    apm.items = tempPositionLines;
                }

                // read VAT suggestion
                if (jsonObject.optArray("AppVATModel") != null) {

                    // Every option list below has the same shape: each entry's Key and Val become
                    // one ApprovalEntry, appended in array order. This one fills the VAT choices.
                    JsonArray extra2 = jsonObject.getArray("AppVATModel");
                    JsonObject v2;
                    ApprovalEntry v;
                    for (int i = 0; i < extra2.length(); i++) {
                        v2 = extra2.getObject(i);
                        v = new ApprovalEntry();
                        v.key = v2.optString("Key");
                        v.value = v2.optString("Val");
                        apm.vatModelOptions.add(v);
                    }
                }

                // read item VAT suggestion
                if (jsonObject.optArray("AppItemsVATModel") != null) {

                    // Item VAT choices come from AppItemsVATModel and go to vatItemOptions,
                    // separately from the plain VAT list above.
                    JsonArray extra2 = jsonObject.getArray("AppItemsVATModel");
                    JsonObject v2;
                    ApprovalEntry v;
                    for (int i = 0; i < extra2.length(); i++) {
                        v2 = extra2.getObject(i);
                        v = new ApprovalEntry();
                        v.key = v2.optString("Key");
                        v.value = v2.optString("Val");
                        apm.vatItemOptions.add(v);
                    }
                }

                // read Ledger Type list
                if (jsonObject.optArray("AppLedgerTypeModel") != null) {

                    // Ledger type choices from AppLedgerTypeModel fill ledgerTypeOptions.
                    JsonArray extra2 = jsonObject.getArray("AppLedgerTypeModel");
                    JsonObject v2;
                    ApprovalEntry v;
                    for (int i = 0; i < extra2.length(); i++) {
                        v2 = extra2.getObject(i);
                        v = new ApprovalEntry();
                        v.key = v2.optString("Key");
                        v.value = v2.optString("Val");
                        apm.ledgerTypeOptions.add(v);
                    }
                }

                // read contra Ledger list
                if (jsonObject.optArray("AppcontraLedgerTypeModel") != null) {

                    // Contra ledger type choices, read from the key spelled
                    // AppcontraLedgerTypeModel, fill contraLedgerTypeOptions.
                    JsonArray extra2 = jsonObject.getArray("AppcontraLedgerTypeModel");
                    JsonObject v2;
                    ApprovalEntry v;
                    for (int i = 0; i < extra2.length(); i++) {
                        v2 = extra2.getObject(i);
                        v = new ApprovalEntry();
                        v.key = v2.optString("Key");
                        v.value = v2.optString("Val");
                        apm.contraLedgerTypeOptions.add(v);
                    }
                }

                // read Line mark
                if (jsonObject.optArray("LineMarkingList") != null) {

                    // Line marking choices from LineMarkingList fill markingOptions.
                    // requireMarking and showMarking, read further down, govern whether they are
                    // offered.
                    JsonArray extra3 = jsonObject.getArray("LineMarkingList");
                    JsonObject lmo;

                    ApprovalEntry lmObj;
                    for (int k = 0; k < extra3.length(); k++) {
                        lmo = extra3.getObject(k);

                        lmObj = new ApprovalEntry();
                        lmObj.key = lmo.optString("Key");
                        lmObj.value = lmo.optString("Val");
                        apm.markingOptions.add(lmObj);
                    }
                }

                // read Approvers list
                if (jsonObject.optArray("AproverList") != null) {

                    // Approver choices are read from the AproverList key as spelled and fill
                    // approverOptions, the list for the four approver slots on each posting line.
                    JsonArray extra3 = jsonObject.getArray("AproverList");
                    JsonObject lmo;

                    ApprovalEntry lmObj;
                    for (int k = 0; k < extra3.length(); k++) {
                        lmo = extra3.getObject(k);

                        lmObj = new ApprovalEntry();
                        lmObj.key = lmo.optString("Key");
                        lmObj.value = lmo.optString("Val");
                        apm.approverOptions.add(lmObj);
                    }
                }

                //Other fields
                jsonObject.optInt("InvId");
                // skipLinkedHeaders takes its value from IsLedger_DimHdr_3n4_Combine_Allow.
                // Absent, it gets optBoolean's fallback.
                apm.skipLinkedHeaders = jsonObject.optBoolean("IsLedger_DimHdr_3n4_Combine_Allow");
                // requireMarking comes from CustomLineInvMark, while showMarking further down
                // comes from LineInvMark, so visibility and obligation are separate flags.
                apm.requireMarking = jsonObject.optBoolean("CustomLineInvMark");

                apm.markingTitle = jsonObject.optString("Lbl_LineInvMark");
                // Labels for the marking, ledger account, item VAT and VAT fields are taken as
                // sent. Nothing here supplies a local default when they are empty.
                apm.ledgerAccountTitle = jsonObject.optString("Lbl_Ledger");
                apm.vatItemsTitle = jsonObject.optString("Lbl_ItemsVAT");
                apm.vatModelTitle = jsonObject.optString("Lbl_VAT");
                apm.showMarking = jsonObject.optBoolean("LineInvMark");
                apm.showLedgerAccount = jsonObject.optBoolean("showLedger");
                apm.showVatItems = jsonObject.optBoolean("showItemsVat");

                /*Ledger Type*/
                jsonObject.optString("Lbl_contraLedger");
                jsonObject.optString("Lbl_contraLedgerType");
                // The ledger type title and its visibility flag are the only values from this
                // group stored on the model.
                apm.ledgerTypeTitle = jsonObject.optString("Lbl_LedgerType");
                apm.showLedgerType = jsonObject.optBoolean("showLedgerType");
                jsonObject.optBoolean("showcontraLedgerType");
                /*End Ledger Type*/

                apm.showApprover1 = jsonObject.optBoolean("showApp1");
                // Approver slots 2 to 4 follow slot 1: a visibility flag from showAppN and a label
                // from Lbl_AppN for each.
                apm.showApprover2 = jsonObject.optBoolean("showApp2");
                apm.showApprover3 = jsonObject.optBoolean("showApp3");
                apm.showApprover4 = jsonObject.optBoolean("showApp4");
                apm.approver1Title = jsonObject.optString("Lbl_App1");
                apm.approver2Title = jsonObject.optString("Lbl_App2");
                apm.approver3Title = jsonObject.optString("Lbl_App3");
                apm.approver4Title = jsonObject.optString("Lbl_App4");

                // The filled model is sent as "OnSuccess", the same event name the approval parser
                // uses with an InvoiceDetails payload.
                if (listener != null)
                    listener.onEvent("OnSuccess", apm);

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                // As in the list parser, the message of any exception is reported with the "data
                // parsing error: " prefix. No part of apm is delivered.
                if(listener!=null)
                    listener.onEvent("OnFailure",
                            "data parsing error: " + ex.getMessage());
            }
        }else{
            // A null response reports the generic error_occured resource string.
            if(listener!=null)
                listener.onEvent("OnFailure",
                    App.context.getResources().getString(R.string.error_occured));
        }
    }

    /**
     * Builds an InvoiceDetails for a single invoice and sends it as "OnSuccess". The invoice's
     * texts, notes, audit log, attachments, posting info and status are read, and then its Menue
     * array is turned into ActionButtons. Buttons go into named slots on the model, and some are
     * also appended to its ordered action-button list. Status and the optional posting button are
     * set up before the menu is read, because several menu branches depend on them.
     */
    private void parseApprovalModel(JsonObject jsonObject) {

        if(jsonObject != null) {
            try {

                // am collects every section. Nothing reaches the listener until the whole response
                // has been read without an exception.
                InvoiceDetails am = new InvoiceDetails();

                // The Approver value is passed to setPermission, which decides how the text is
                // stored.
                am.setPermission(jsonObject.optString("Approver"));
                jsonObject.optString("Apr2");

                //Get Other Attchments
                if (jsonObject.optArray("AttFiles") != null) {

                    JsonArray attFiles = jsonObject.getArray("AttFiles");
                    JsonObject att;
                    Attachment listObj;
                    for (int i = 0; i < attFiles.length(); i++) {
                        att = attFiles.getObject(i);
                        listObj = new Attachment();
                        att.optString("AttID");
                        att.optString("FileName");
                        // One Attachment is appended per AttFiles entry, so the attachment count
                        // equals the length of the array.
                        am.getAttachments().add(listObj);
                    }
                }

                //Approval audit track
                if (jsonObject.has("AuditTrack")) {
                    jsonObject.optString("AuditTrack");
                }

                //Auditmodel
                if (jsonObject.has("Auditmodel")) {
                    // Auditmodel is read only when its key is present, and its LoggerList is
                    // optional inside it.
                    JsonObject Auditmodel = jsonObject.getObject("Auditmodel");

                    //if Auditmodel.
                    if (Auditmodel.optArray("LoggerList") != null) {

                        JsonArray LoggerList = Auditmodel.getArray("LoggerList");
                        JsonObject LogObj;
                        ApprovalEntry am2;
                        ArrayList<ApprovalEntry> tempLoggerList = new ArrayList<>();
                        for (int i = 0; i < LoggerList.length(); i++) {
                            LogObj = LoggerList.getObject(i);

                            am2 = new ApprovalEntry();
                            // Each log entry becomes a key/value pair, with the LogDate text as
                            // key and the LogDesc text as value, kept in server order.
                            am2.setKey(LogObj.optString("LogDate"));
                            am2.setValue(LogObj.optString("LogDesc"));
                            tempLoggerList.add(am2);
                        }
                        // Audit entries are appended to the existing audit log list in one step
                        // after the loop.
                        am.getAuditLog().addAll(tempLoggerList);
                    }
                }

                //Notes
                if (jsonObject.optArray("AttNotes") != null) {

                    JsonArray noteArr = jsonObject.getArray("AttNotes");
                    JsonObject noObj;
                    for (int o = 0; o < noteArr.length(); o++) {
                        noObj = noteArr.getObject(o);

                        // The first note replaces the notes text, and each later note is appended
                        // after an empty line. Both separator calls give the platform line
                        // separator. For notes (A, d1, t1) and (B, d2, t2) the result is A, d1,
                        // t1, an empty line, then B, d2, t2, each on its own line.
                        am.setNotes(o == 0 ?
                                ((noObj.optString("Name") + System.lineSeparator() + noObj.optString("Date") +
                                 System.lineSeparator()) + noObj.optString("Text")) :
                                (am.getNotes() + System.getProperty("line.separator") +
                                        System.lineSeparator() + noObj.optString("Name") +
                                        System.lineSeparator() + noObj.optString("Date") +
                                        System.lineSeparator() + noObj.optString("Text")));
                    }
                }

                jsonObject.optBoolean("CanLinkCrNote");
                jsonObject.optBoolean("CntrctRemOff");

                jsonObject.optString("Comments");
                jsonObject.optInt("CompID");

                // The company name comes from CompName, not from CompanyName as in the search
                // list.
                am.setCompanyName(jsonObject.optString("CompName"));

                jsonObject.optString("CustomAttLink");

                // The posting date is stored as text under PostingDate, unchanged.
                am.setPostingDate(jsonObject.optString("PostingDate"));
                jsonObject.optString("DueDate");
                jsonObject.optInt("DecimalCount");

                // The distribution text is stored as sent.
                am.setDistribution(jsonObject.optString("Distribution"));
                jsonObject.optString("ExternalMsgId");
                jsonObject.optInt("FileType");
                jsonObject.optBoolean("HasOriginalPdf");

                // The invoice message is stored before the check below, which reads it back
                // through getInvoiceMessage.
                am.setInvoiceMessage(jsonObject.optString("InvMessage"));
                jsonObject.optBoolean("InvPayInfoMatched");

                jsonObject.optString("InvTotal");

                // The reduction amount is read from the key spelled ReducitonAmt. It is stored
                // before the message block, which appends it.
                am.setReductionAmount(jsonObject.optString("ReducitonAmt"));

                // Message details are built only when an invoice message exists. For user U, time
                // T, message M and reduction 10, the text becomes U, T and M on separate lines,
                // followed by a line with the reduction_amount string and 10.
                if (!am.getInvoiceMessage().isEmpty()) {

                    am.setMessageDetails(jsonObject.optString("InvMessageUserName") + System.lineSeparator() +
                       jsonObject.optString("InvMessageDateTime") + System.lineSeparator() + am.getInvoiceMessage());

                    am.getReductionAmount().toString();

                    // The reduction line is appended to the details already built, so it always
                    // follows the message text.
                    am.setMessageDetails(am.getMessageDetails() + System.lineSeparator() +
                            App.context.getString(R.string.reduction_amount)
                            + am.getReductionAmount());
                }

                jsonObject.optBoolean("IsSimple");
                jsonObject.optString("LogoUrl");
                // Status must be set before the menu is parsed, because the appNoPostBtn branches
                // choose the approve action from getStatus().
                am.setStatus(jsonObject.optInt("Status"));
                am.setStatusText(jsonObject.optString("StrStatus"));

                // ShowPost and its label decide whether a posting button is created ahead of all
                // menu buttons.
                am.setShowPost(jsonObject.optBoolean("ShowPost"));
                am.setShowPostLabel(jsonObject.optString("ShowPostLabel"));

                // The posting button is added before the Menue loop, so when ShowPost is set it is
                // the first entry in the action-button list. The partial-approval branches later
                // inspect entry 0, and change it only if isPostingButton reports true.
                if (am.isShowPost()) {

                    // The label is lower-cased before the "simp" test. For example, "Simple
                    // posting" gives true and the see_simple_posting text, while "Advanced" gives
                    // false and the see_advance_posting text.
                    boolean isSimple = am.getShowPostLabel().toLowerCase().contains("simp");
                    ActionButton btnPost = new ActionButton(true);
                    // label depends on whether the posting is simple or advanced
                    btnPost.setSimple(isSimple);
                    // The posting button starts as not partially editable. Partial-line approval
                    // on it can still be switched on later by a partial menu button.
                    btnPost.setPartialEditable(false);
                    btnPost.setLabel(isSimple ? App.context.getString(R.string.see_simple_posting)
                            : App.context.getString(R.string.see_advance_posting));
                    am.getActionButtons().add(btnPost);
                }

                //Menue
                if (jsonObject.optArray("Menue") != null) {

                    // Each Menue entry can carry a MainMenu object and a SubMenu, which is either
                    // one object or an array. Buttons are built in menu order, and that order is
                    // the order of the action-button list.
                    JsonArray MenueArr = jsonObject.getArray("Menue");
                    JsonObject mem, subMen;
                    for (int m = 0; m < MenueArr.length(); m++) {
                        mem = MenueArr.getObject(m);

                        //Get mainMenu
                        if (mem.optObject("MainMenu") != null) {
                            // optObject is called again for the value whose presence the line
                            // above tested, so subMen is the MainMenu object.
                            subMen = mem.optObject("MainMenu");

                            //Get main menue btns id
                            String id_main = subMen.optString("id");

                            // This test stands apart from the chain below. A newEmailThread entry
                            // sets the invoice-level partial-line approval here, and it also
                            // reaches the newEmailThread branch further down, which builds the
                            // new-email button.
                            if (id_main.equalsIgnoreCase("newEmailThread")) {
                                Boolean IsPartialLineApr = subMen.optBoolean("IsPartialLineApr");
                                am.setPartialLineApproval(IsPartialLineApr);

                            }

                            // The note button is stored only in its own slot and is not appended
                            // to the action-button list. A second attNoteBtn in the response
                            // replaces the first.
                            if (id_main.equalsIgnoreCase("attNoteBtn")) {
                                ActionButton btnNote = new ActionButton(false);
                                btnNote.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnNote.setHelpText(subMen.optString("HelpText"));
                                btnNote.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnNote.setLabel(subMen.optString("Label"));
                                btnNote.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnNote.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnNote.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnNote.setId(id_main);
                                am.setNoteButton(btnNote);

                            } else if (id_main.equalsIgnoreCase("declineDocBtn")) {
                                // Decline is slot-only like the note button. Here it also copies
                                // the partial-line approval and partial-editable flags from the
                                // menu entry.
                                ActionButton btnDecline = new ActionButton(false);
                                btnDecline.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnDecline.setHelpText(subMen.optString("HelpText"));
                                btnDecline.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnDecline.setLabel(subMen.optString("Label"));
                                btnDecline.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnDecline.setPartialEditable(subMen.optBoolean("IsPartialEditable"));
                                btnDecline.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnDecline.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnDecline.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnDecline.setId(id_main);
                                am.setDeclineButton(btnDecline);

                            } else if (id_main.equalsIgnoreCase("deleteDocBtn")) {
                                // Delete is slot-only and takes no partial flags in the main menu.
                                // The single-object sub-menu form further down does set them.
                                ActionButton btnDelete = new ActionButton(false);
                                btnDelete.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnDelete.setHelpText(subMen.optString("HelpText"));
                                btnDelete.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnDelete.setLabel(subMen.optString("Label"));
                                btnDelete.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnDelete.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnDelete.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnDelete.setId(id_main);
                                am.setDeleteButton(btnDelete);

                            } else if (id_main.equalsIgnoreCase("rejBackDocBtn")) {
                                // Reject-back is stored both in its slot and in the action-button
                                // list, so repeated entries replace the slot but add a list entry
                                // each time.
                                ActionButton btnrejBack = new ActionButton(false);
                                btnrejBack.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnrejBack.setHelpText(subMen.optString("HelpText"));
                                btnrejBack.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnrejBack.setLabel(subMen.optString("Label"));
                                btnrejBack.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnrejBack.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnrejBack.setPartialEditable(subMen.optBoolean("IsPartialEditable"));
                                btnrejBack.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnrejBack.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnrejBack.setId(id_main);
                                am.setRejectBackButton(btnrejBack);
                                am.getActionButtons().add(btnrejBack);

                            } else if (id_main.equalsIgnoreCase("releaseDocBtn") || id_main.equalsIgnoreCase("releaseNoPayDocBtn") || id_main.equalsIgnoreCase("UsrpartialrelDocBtn")) {//releaseDocBtn
                                //releaseNoPayDocBtn

                                ActionButton btnrelease = new ActionButton(false);
                                // releaseDocBtn, releaseNoPayDocBtn and UsrpartialrelDocBtn all
                                // build the same release button. The release slot ends up holding
                                // the last of them in menu order, while each one is also appended
                                // to the list.
                                btnrelease.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnrelease.setHelpText(subMen.optString("HelpText"));
                                btnrelease.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnrelease.setLabel(subMen.optString("Label"));
                                btnrelease.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnrelease.setPartialEditable(subMen.optBoolean("IsPartialEditable"));
                                // ForceAppNoPost is copied onto release buttons, and also onto the
                                // approve and posting buttons further down.
                                btnrelease.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));

                                btnrelease.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnrelease.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnrelease.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                // The await-payment flag and its text travel together, from
                                // SetAwaitPay and SetAwaitPaytxt.
                                btnrelease.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnrelease.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                // The three disable flags are read from keys spelled
                                // DisableLedgerAccVat, DissableAddNewLine and Dissableamnt,
                                // exactly as the service sends them.
                                btnrelease.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnrelease.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnrelease.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                // Only the partial variant changes the first list entry. When
                                // ShowPost put the posting button first and this entry has
                                // IsPartialLineApr true, that posting button's partial-line flag
                                // becomes true as well. The partial release button itself is also
                                // marked not simple.
                                if (id_main.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                                    if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                        am.getActionButtons().get(0).setPartialLineApproval((btnrelease.isPartialLineApproval()));
                                    }
                                    btnrelease.setSimple(false);
                                }

                                btnrelease.setId(id_main);
                                am.setReleaseButton(btnrelease);
                                am.getActionButtons().add(btnrelease);

                            } else if (id_main.equalsIgnoreCase("forwardBtn")) {
                                // Forward is slot-only. Any number of forwardBtn entries leave
                                // just the last one in the slot.
                                ActionButton btnfor = new ActionButton(false);
                                btnfor.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnfor.setHelpText(subMen.optString("HelpText"));
                                btnfor.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnfor.setLabel(subMen.optString("Label"));
                                btnfor.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnfor.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnfor.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnfor.setId(id_main);
                                am.setForwardButton(btnfor);

                            } else if (id_main.equalsIgnoreCase("newEmailThread")) {
                                // Reached for newEmailThread after the separate test above has
                                // already set the invoice-level partial flag. The button is kept
                                // only in its slot.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setId(id_main);
                                am.setNewEmailButton(btnnewMail);

                            } else if (id_main.equalsIgnoreCase("appNoPostBtn")) {
                                // Approve-without-posting is stored in its slot and appended to
                                // the list. markPostingAvailable is not called here.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setId(id_main);
                                // The action text depends on the status read earlier. Status 3
                                // gives "release", and any other status, for example 2 or 5, gives
                                // "approve".
                                am.setApproveAction(am.getStatus() == 3 ? "release" : "approve");
                                am.setApproveNoPostButton(btnnewMail);
                                am.getActionButtons().add(btnnewMail);

                            } else if (id_main.equalsIgnoreCase("appPostBtn")) {
                                // Approve-and-post fills its slot, marks posting as available on
                                // the model, and is appended to the list.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setId(id_main);
                                am.setApprovePostButton(btnnewMail);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);
                            } else if (id_main.equalsIgnoreCase("UsrpartialrepostDocBtn")) {
                                // The partial repost button has no slot of its own. It marks
                                // posting as available, is appended to the list, and is not
                                // simple.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                // Unlike the release and advanced branches, this copy runs for
                                // every UsrpartialrepostDocBtn, because the branch handles only
                                // that id.
                                if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                    am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                }

                                btnnewMail.setId(id_main);
                                btnnewMail.setSimple(false);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);
                            } else if (id_main.equalsIgnoreCase("advappPostBtn") || id_main.equalsIgnoreCase("UsrpartialappDocBtn")) {// advappPostBtn

                                // advappPostBtn and UsrpartialappDocBtn share the advanced-approve
                                // slot, so the later of the two in menu order is the one kept
                                // there. Both are appended to the list as not simple.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));

                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                // Only the partial id pushes its partial-line flag onto a leading
                                // posting button. advappPostBtn leaves entry 0 unchanged.
                                if (id_main.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                    if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                        am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                    }
                                }
                                btnnewMail.setId(id_main);
                                btnnewMail.setSimple(false);
                                am.markPostingAvailable();
                                am.setAdvancedApproveButton(btnnewMail);
                                am.getActionButtons().add(btnnewMail);
                            } else if (id_main.equalsIgnoreCase("forwardrelBtn") || id_main.equalsIgnoreCase("rejBackrelDocBtn")) {

                                // In the main menu only forwardrelBtn and rejBackrelDocBtn land
                                // here. The sub-menu chains also route awtrelpostdocbtn and
                                // awtreladvpostdocbtn to their matching branch.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));

                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                btnnewMail.setId(id_main);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);
                            }
                        }

                        //Get Sub-Menue
                        if (mem.optObject("SubMenu") != null) {

                            // A SubMenu object runs the same kind of dispatch as MainMenu. Only
                            // when it is not an object is the array form below tried.
                            subMen = mem.getObject("SubMenu");
                            //Get sub menu btns id
                            String id_sub = subMen.optString("id");

                            // As in the main menu, newEmailThread here also sets the invoice-level
                            // partial-line approval.
                            if (id_sub.equalsIgnoreCase("newEmailThread")) {
                                Boolean IsPartialLineApr = subMen.optBoolean("IsPartialLineApr");
                                am.setPartialLineApproval(IsPartialLineApr);

                            }

                            // A note button from a sub-menu replaces any note button set by an
                            // earlier MainMenu or sub-menu entry.
                            if (id_sub.equalsIgnoreCase("attNoteBtn")) {
                                ActionButton btnNote = new ActionButton(false);
                                btnNote.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnNote.setHelpText(subMen.optString("HelpText"));
                                btnNote.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnNote.setLabel(subMen.optString("Label"));
                                btnNote.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnNote.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnNote.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnNote.setId(id_sub);
                                am.setNoteButton(btnNote);

                            } else if (id_sub.equalsIgnoreCase("declineDocBtn")) {
                                // In the single-object sub-menu, decline copies the partial-line
                                // and partial-editable flags, as in the main menu.
                                ActionButton btnDecline = new ActionButton(false);
                                btnDecline.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnDecline.setHelpText(subMen.optString("HelpText"));
                                btnDecline.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnDecline.setLabel(subMen.optString("Label"));
                                btnDecline.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnDecline.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnDecline.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnDecline.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnDecline.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnDecline.setId(id_sub);
                                am.setDeclineButton(btnDecline);

                            } else if (id_sub.equalsIgnoreCase("deleteDocBtn")) {
                                // In this form, delete also copies the partial flags. The
                                // main-menu and array forms do not.
                                ActionButton btnDelete = new ActionButton(false);
                                btnDelete.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnDelete.setHelpText(subMen.optString("HelpText"));
                                btnDelete.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnDelete.setLabel(subMen.optString("Label"));
                                btnDelete.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnDelete.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnDelete.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnDelete.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnDelete.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnDelete.setId(id_sub);
                                am.setDeleteButton(btnDelete);

                            } else if (id_sub.equalsIgnoreCase("rejBackDocBtn")) {
                                // Reject-back in the single-object form copies the partial flags
                                // and, as elsewhere, is both stored in its slot and appended to
                                // the list.
                                ActionButton btnrejBack = new ActionButton(false);
                                btnrejBack.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnrejBack.setHelpText(subMen.optString("HelpText"));
                                btnrejBack.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnrejBack.setLabel(subMen.optString("Label"));
                                btnrejBack.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnrejBack.setPartialEditable(subMen.optBoolean("IsPartialEditable"));
                                btnrejBack.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnrejBack.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnrejBack.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnrejBack.setId(id_sub);
                                am.setRejectBackButton(btnrejBack);
                                am.getActionButtons().add(btnrejBack);

                            } else if (id_sub.equalsIgnoreCase("releaseDocBtn") || id_sub.equalsIgnoreCase("releaseNoPayDocBtn") || id_sub.equalsIgnoreCase("UsrpartialrelDocBtn")) {//releaseDocBtn
                                //releaseNoPayDocBtn

                                ActionButton btnrelease = new ActionButton(false);
                                // The release group here matches the main-menu one: three ids, one
                                // slot holding the last of them, and every occurrence appended.
                                btnrelease.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnrelease.setHelpText(subMen.optString("HelpText"));
                                btnrelease.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnrelease.setLabel(subMen.optString("Label"));
                                btnrelease.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnrelease.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnrelease.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnrelease.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnrelease.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnrelease.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnrelease.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnrelease.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnrelease.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnrelease.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnrelease.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                // For UsrpartialrelDocBtn, a leading posting button takes this
                                // entry's partial-line flag, and the release button is marked not
                                // simple.
                                if (id_sub.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                                    if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                        am.getActionButtons().get(0).setPartialLineApproval((btnrelease.isPartialLineApproval()));
                                    }
                                    btnrelease.setSimple(false);
                                }

                                btnrelease.setId(id_sub);
                                am.setReleaseButton(btnrelease);
                                am.getActionButtons().add(btnrelease);

                            } else if (id_sub.equalsIgnoreCase("forwardBtn")) {
                                // Forward from a sub-menu object is stored only in its slot.
                                ActionButton btnfor = new ActionButton(false);
                                btnfor.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnfor.setHelpText(subMen.optString("HelpText"));
                                btnfor.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnfor.setLabel(subMen.optString("Label"));
                                btnfor.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnfor.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnfor.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                btnfor.setId(id_sub);
                                am.setForwardButton(btnfor);

                            } else if (id_sub.equalsIgnoreCase("newEmailThread")) {
                                // This newEmailThread branch runs after the separate check above
                                // has set the invoice-level partial flag.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setId(id_sub);
                                am.setNewEmailButton(btnnewMail);

                            } else if (id_sub.equalsIgnoreCase("appNoPostBtn")) {
                                // Approve-without-posting from a sub-menu object, built with the
                                // same flags as the main-menu version.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                btnnewMail.setId(id_sub);
                                // Same rule as in the main menu: status 3 gives "release", and
                                // anything else gives "approve".
                                am.setApproveAction(am.getStatus() == 3 ? "release" : "approve");
                                am.setApproveNoPostButton(btnnewMail);
                                am.getActionButtons().add(btnnewMail);

                            } else if (id_sub.equalsIgnoreCase("appPostBtn")) {
                                // Approve-and-post from a sub-menu object fills the approve-post
                                // slot and marks posting available before it is appended.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                btnnewMail.setId(id_sub);
                                am.setApprovePostButton(btnnewMail);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);
                            } else if (id_sub.equalsIgnoreCase("UsrpartialrepostDocBtn")) {
                                // Partial repost in the single-object form, again without a slot
                                // and marked not simple.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));
                                // The copy onto the first entry happens before this button is
                                // appended, so entry 0 cannot be the button itself unless the list
                                // was empty, and in that case the size check skips it.
                                if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                    am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                }
                                btnnewMail.setId(id_sub);
                                btnnewMail.setSimple(false);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);

                            } else if (id_sub.equalsIgnoreCase("advappPostBtn") || id_sub.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                // The advanced approve group from a sub-menu object shares one
                                // slot between its two ids, like the main-menu branch.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));

                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                // As in the main menu, only UsrpartialappDocBtn changes the
                                // leading posting button.
                                if (id_sub.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                    if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                        am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                    }
                                }
                                btnnewMail.setId(id_sub);
                                btnnewMail.setSimple(false);
                                am.markPostingAvailable();
                                am.setAdvancedApproveButton(btnnewMail);
                                am.getActionButtons().add(btnnewMail);
                            } else if (id_sub.equalsIgnoreCase("awtrelpostdocbtn") || id_sub.equalsIgnoreCase("awtreladvpostdocbtn") || id_sub.equalsIgnoreCase("rejBackrelDocBtn") || id_sub.equalsIgnoreCase("forwardrelBtn")) {
                                // Four ids share this branch: the two await-release posting ids,
                                // rejBackrelDocBtn and forwardrelBtn. Each one marks posting
                                // available and is appended, and none gets a slot.
                                ActionButton btnnewMail = new ActionButton(false);
                                btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                btnnewMail.setHelpText(subMen.optString("HelpText"));
                                btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));

                                subMen.optString("IconSpan");
                                subMen.optBoolean("Isdisable");
                                btnnewMail.setLabel(subMen.optString("Label"));
                                btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));
                                // Only the advanced await-release id is marked not simple. For the
                                // other three ids the setSimple call is skipped, so the value set
                                // when the button was created is kept.
                                if (id_sub.equalsIgnoreCase("awtreladvpostdocbtn")) {
                                    btnnewMail.setSimple(false);
                                }
                                btnnewMail.setId(id_sub);
                                am.markPostingAvailable();
                                am.getActionButtons().add(btnnewMail);
                            }

                        } else if (mem.optArray("SubMenu") != null) {

                            // A SubMenu array is walked entry by entry with the same chain of ids,
                            // so several buttons can come from one Menue element.
                            JsonArray subMenArr = mem.getArray("SubMenu");
                            for (int n = 0; n < subMenArr.length(); n++) {

                                //Get object
                                subMen = subMenArr.optObject(n);

                                //Get sub menu btns id
                                String id_sub = subMen.optString("id");

                                // In the array form this test is its own if statement, not part of
                                // the chain below. A newEmailThread entry therefore sets the
                                // invoice-level partial-line approval here and then also reaches
                                // the later newEmailThread branch, which builds and stores a
                                // new-email button, as it does in the main-menu and single-object
                                // sub-menu chains.
                                if (id_sub.equalsIgnoreCase("newEmailThread")) {
                                    Boolean IsPartialLineApr = subMen.optBoolean("IsPartialLineApr");
                                    am.setPartialLineApproval(IsPartialLineApr);
                                }

                                // Note buttons from the array replace the slot exactly as in the
                                // other menu forms.
                                if (id_sub.equalsIgnoreCase("attNoteBtn")) {
                                    ActionButton btnNote = new ActionButton(false);
                                    btnNote.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnNote.setHelpText(subMen.optString("HelpText"));
                                    btnNote.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnNote.setLabel(subMen.optString("Label"));
                                    btnNote.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnNote.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnNote.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));
                                    btnNote.setId(id_sub);
                                    am.setNoteButton(btnNote);

                                } else if (id_sub.equalsIgnoreCase("declineDocBtn")) {
                                    // In the array form, decline takes no partial-line or
                                    // partial-editable flags, unlike the main-menu and
                                    // single-object forms.
                                    ActionButton btnDecline = new ActionButton(false);
                                    btnDecline.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnDecline.setHelpText(subMen.optString("HelpText"));
                                    btnDecline.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnDecline.setLabel(subMen.optString("Label"));
                                    btnDecline.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnDecline.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnDecline.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnDecline.setId(id_sub);
                                    am.setDeclineButton(btnDecline);

                                } else if (id_sub.equalsIgnoreCase("deleteDocBtn")) {
                                    // Delete in the array form is slot-only and sets no partial
                                    // flags.
                                    ActionButton btnDelete = new ActionButton(false);
                                    btnDelete.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnDelete.setHelpText(subMen.optString("HelpText"));
                                    btnDelete.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnDelete.setLabel(subMen.optString("Label"));
                                    btnDelete.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnDelete.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnDelete.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnDelete.setId(id_sub);
                                    am.setDeleteButton(btnDelete);

                                } else if (id_sub.equalsIgnoreCase("rejBackDocBtn")) {
                                    // Reject-back in the array form sets no partial flags, but it
                                    // is still appended to the list as well as stored in its slot.
                                    ActionButton btnrejBack = new ActionButton(false);
                                    btnrejBack.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnrejBack.setHelpText(subMen.optString("HelpText"));
                                    btnrejBack.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnrejBack.setLabel(subMen.optString("Label"));
                                    btnrejBack.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnrejBack.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnrejBack.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnrejBack.setId(id_sub);
                                    am.setRejectBackButton(btnrejBack);
                                    am.getActionButtons().add(btnrejBack);

                                } else if (id_sub.equalsIgnoreCase("releaseDocBtn") || id_sub.equalsIgnoreCase("releaseNoPayDocBtn") || id_sub.equalsIgnoreCase("UsrpartialrelDocBtn")) {//releaseDocBtn
                                    //releaseNoPayDocBtn

                                    ActionButton btnrelease = new ActionButton(false);
                                    // Array-form release matches the other forms: three ids, one
                                    // slot, one list entry per occurrence.
                                    btnrelease.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnrelease.setHelpText(subMen.optString("HelpText"));
                                    btnrelease.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnrelease.setLabel(subMen.optString("Label"));
                                    btnrelease.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnrelease.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnrelease.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                    btnrelease.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnrelease.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnrelease.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnrelease.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnrelease.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnrelease.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnrelease.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnrelease.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    // Partial release in the array form updates a leading posting
                                    // button and marks itself not simple.
                                    if (id_sub.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                                        if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                            am.getActionButtons().get(0).setPartialLineApproval((btnrelease.isPartialLineApproval()));
                                        }
                                        btnrelease.setSimple(false);
                                    }

                                    btnrelease.setId(id_sub);
                                    am.setReleaseButton(btnrelease);
                                    am.getActionButtons().add(btnrelease);

                                } else if (id_sub.equalsIgnoreCase("forwardBtn")) {
                                    // Forward in the array form is slot-only.
                                    ActionButton btnfor = new ActionButton(false);
                                    btnfor.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnfor.setHelpText(subMen.optString("HelpText"));
                                    btnfor.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnfor.setLabel(subMen.optString("Label"));
                                    btnfor.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnfor.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnfor.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnfor.setId(id_sub);
                                    am.setForwardButton(btnfor);

                                } else if (id_sub.equalsIgnoreCase("newEmailThread")) {
                                    // The newEmailThread button from the array is built after the
                                    // partial flag was set at the top of this loop iteration.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setId(id_sub);
                                    am.setNewEmailButton(btnnewMail);

                                } else if (id_sub.equalsIgnoreCase("appNoPostBtn")) {
                                    // Approve-without-posting in the array form carries the same
                                    // full flag set as in the other forms.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                    btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    btnnewMail.setId(id_sub);
                                    // The approve action again depends on the status read before
                                    // the menu: 3 gives "release", and other values give
                                    // "approve".
                                    am.setApproveAction(am.getStatus() == 3 ? "release" : "approve");
                                    am.setApproveNoPostButton(btnnewMail);
                                    am.getActionButtons().add(btnnewMail);

                                } else if (id_sub.equalsIgnoreCase("appPostBtn")) {
                                    // Approve-and-post in the array form fills its slot, marks
                                    // posting available and is appended.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                    btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    btnnewMail.setId(id_sub);
                                    am.setApprovePostButton(btnnewMail);
                                    am.markPostingAvailable();
                                    am.getActionButtons().add(btnnewMail);
                                } else if (id_sub.equalsIgnoreCase("UsrpartialrepostDocBtn")) {
                                    // Partial repost in the array form has no slot, is appended,
                                    // and is not simple.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    // As in the other forms, the leading posting button takes this
                                    // entry's partial-line flag whenever it reports
                                    // isPostingButton.
                                    if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                        am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                    }
                                    btnnewMail.setId(id_sub);
                                    btnnewMail.setSimple(false);
                                    am.markPostingAvailable();
                                    am.getActionButtons().add(btnnewMail);

                                } else if (id_sub.equalsIgnoreCase("advappPostBtn") || id_sub.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                    // Advanced approve in the array form. Here the slot is set
                                    // before markPostingAvailable, but both steps run before the
                                    // button is appended.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));

                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    // Only the partial id changes the first entry of the list.
                                    if (id_sub.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                        if (am.getActionButtons().size() > 0 && am.getActionButtons().get(0).isPostingButton()) {
                                            am.getActionButtons().get(0).setPartialLineApproval((btnnewMail.isPartialLineApproval()));
                                        }
                                    }
                                    btnnewMail.setId(id_sub);
                                    btnnewMail.setSimple(false);
                                    am.setAdvancedApproveButton(btnnewMail);
                                    am.markPostingAvailable();
                                    am.getActionButtons().add(btnnewMail);

                                } else if (id_sub.equalsIgnoreCase("awtrelpostdocbtn") || id_sub.equalsIgnoreCase("awtreladvpostdocbtn") || id_sub.equalsIgnoreCase("rejBackrelDocBtn") || id_sub.equalsIgnoreCase("forwardrelBtn")) {
                                    // The array form routes the same four ids here as the
                                    // single-object sub-menu: each marks posting available and is
                                    // appended without a slot.
                                    ActionButton btnnewMail = new ActionButton(false);
                                    btnnewMail.setForceComment(subMen.optBoolean("HasForceComment"));
                                    btnnewMail.setHelpText(subMen.optString("HelpText"));
                                    btnnewMail.setHideLedgerAccount(subMen.optBoolean("HideLedgerAcc"));
                                    subMen.optString("IconSpan");
                                    subMen.optBoolean("Isdisable");
                                    btnnewMail.setLabel(subMen.optString("Label"));
                                    btnnewMail.setPartialLineApproval(subMen.optBoolean("IsPartialLineApr"));
                                    btnnewMail.setPartialEditable(subMen.optBoolean("IsPartialEditable"));

                                    btnnewMail.setForceApproveNoPost(subMen.optBoolean("ForceAppNoPost"));
                                    btnnewMail.setMarkInvoice(subMen.optBoolean("MarkInvoice"));
                                    btnnewMail.setAlreadyMarkedInvoice(subMen.optBoolean("AlreadySetMarkInvoice"));
                                    btnnewMail.setMarkInvoiceLabel(subMen.optString("MarkInvLabel"));

                                    btnnewMail.setAwaitPayment(subMen.optBoolean("SetAwaitPay"));
                                    btnnewMail.setAwaitPaymentText(subMen.optString("SetAwaitPaytxt"));

                                    btnnewMail.setDisableLedgerAccVat(subMen.optBoolean("DisableLedgerAccVat"));
                                    btnnewMail.setDisableAddNewLine(subMen.optBoolean("DissableAddNewLine"));
                                    btnnewMail.setDisableAmount(subMen.optBoolean("Dissableamnt"));

                                    // The advanced await-release id is the only one of the four
                                    // marked not simple.
                                    if (id_sub.equalsIgnoreCase("awtreladvpostdocbtn")) {
                                        btnnewMail.setSimple(false);
                                    }
                                    btnnewMail.setId(id_sub);
                                    am.markPostingAvailable();
                                    am.getActionButtons().add(btnnewMail);

                                }
                            }
                        }
                    }
                }

                //MessageThreadList
                jsonObject.optString("MessageThreadList");

                jsonObject.optString("ModelType");
                jsonObject.optInt("No");
                jsonObject.optInt("OldInvStatus");

                jsonObject.optString("ModelType");

                // The owner text is stored as sent. OwnerId is not kept on the model.
                am.setOwner(jsonObject.optString("Owner"));
                jsonObject.optInt("OwnerId");

                jsonObject.optString("PaymentStatus");
                jsonObject.optInt("PkID");

                // PostBy fills the posted-by text.
                am.setPostedBy(jsonObject.optString("PostBy"));

                // Posting info entries are Key/Val pairs, kept in server order.
                if (jsonObject.optArray("PostingInfo") != null) {

                    JsonArray PostingInfoArr = jsonObject.getArray("PostingInfo");
                    JsonObject asp;
                    ApprovalEntry nm;
                    for (int j = 0; j < PostingInfoArr.length(); j++) {
                        asp = PostingInfoArr.getObject(j);
                        nm = new ApprovalEntry();
                        nm.setKey(asp.optString("Key"));
                        nm.setValue(asp.optString("Val"));

                        // The list is created on first use. Without a PostingInfo array,
                        // getPostingInfo can stay null, so readers of it need to expect that.
                        if (am.getPostingInfo() == null) {
                            am.setPostingInfo(new ArrayList<ApprovalEntry>());
                        }
                        am.getPostingInfo().add(nm);
                    }
                }

                jsonObject.optString("ReceivingDate");
                // Only the first releaser is stored. Releaser2 and Releaser3 are not kept on the
                // model.
                am.setReleaser(jsonObject.optString("Releaser"));

                jsonObject.optString("Releaser2");
                jsonObject.optString("Releaser3");
                jsonObject.optBoolean("SavedAsPO");
                jsonObject.optBoolean("SavedPosting");
                jsonObject.optBoolean("Show2ndApr");
                jsonObject.optBoolean("ShowInvPayInfo");
                jsonObject.optBoolean("ShowPostPO");
                jsonObject.optBoolean("ShowPostingInfo");
                jsonObject.optString("Subject");
                jsonObject.optString("Tax");
                jsonObject.optString("TrvlNo");
                jsonObject.optString("Uts");
                jsonObject.optString("VendText");
                jsonObject.optInt("VendorID");

                jsonObject.optBoolean("invoiceCustomer");
                jsonObject.optString("invoiceCustomerVal");
                jsonObject.optBoolean("invoiceLineCustomer");

                jsonObject.optBoolean("showCntrctRemOff");
                jsonObject.optBoolean("showCustomAtt");
                jsonObject.optBoolean("showVendText");
                jsonObject.optString("subTotal");

                // The finished model is sent as "OnSuccess", after every menu entry has been
                // turned into buttons.
                if (listener != null)
                    listener.onEvent("OnSuccess", am);

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                // A failure anywhere, including inside a single menu entry, discards the whole
                // InvoiceDetails and reports the exception message with the parsing-error prefix.
                if(listener!=null)
                    listener.onEvent("OnFailure",
                        "data parsing error: " + ex.getMessage());
            }
        }else{
            // A null response gives the generic error_occured resource text, as in the other two
            // parsers.
            if(listener!=null) listener.onEvent("OnFailure",
                App.context.getResources().getString(R.string.error_occured));
        }
    }
}
