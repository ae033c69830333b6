/*
 * Turns a server JSON response into objects for the approval screens and hands them to the
 * listener as named events. The constructor's kind picks the parser: kind 0 builds an
 * InvoiceSearchResult from the invoice list, the per-status counts and totals, the user's
 * settings, the substitute users and the companies, and any other kind reads an ItemsList into
 * key/value ApprovalEntry items. Substitute users are cached in AppSession across calls, so they
 * are built only when that cache is null. A null response or an exception while parsing ends in an
 * "OnFailure" event, and nothing is delivered once clear() has dropped the listener.
 */
package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import model.ApprovalEntry;
import app.model.CompanyInfo;
import app.model.Invoice;
import app.model.InvoiceSearchResult;
import model.SubstituteUser;
import app.session.AppSession;
import app.callbacks.ActionCallbacks;
import app.util.App;
import json.JsonArray;
import json.JsonObject;

public final class DataParserTask extends ResponseHandler<ActionCallbacks> {
    /**
     * Fixed at construction: 0 selects the invoice-list parser, and any other value selects the
     * key/value item parser.
     */
    public final int kind;

    public DataParserTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {

        InvoiceSearchResult data = null;

        switch (kind) {
            case 0: {

                if (jsonObject != null) {
                    try {
                        InvoiceSearchResult dataResult = new InvoiceSearchResult();
                        // invList is taken from getInvoiceList() and companies is the result's own
                        // field, so adding to companies fills dataResult directly.
                        ArrayList<Invoice> invList = dataResult.getInvoiceList();
                        ArrayList<CompanyInfo> companies = dataResult.companies;

                        // These header fields are read first because the settings check and the
                        // substitute list below both use dataResult.userId and userName.
                        dataResult.companyId = jsonObject.optInt("DefCompId");
                        dataResult.userId = jsonObject.optInt("LogOnUserId");
                        dataResult.userName = jsonObject.optString("LogOnUserName");
                        dataResult.loginUserCount = jsonObject.optInt("LoginUserCount");


                        // Default-dimension and user settings are filled only when the response's
                        // LogOnUserId matches AppSession.userId; otherwise the settings keep
                        // whatever InvoiceSearchResult starts with.
                        if (dataResult.userId == AppSession.userId) {

                            dataResult.settings.dimensionOneHeader = jsonObject.optString("DefDimHeader");
                            dataResult.settings.dimensionTwoHeader = jsonObject.optString("DefDimHeader2");

                            dataResult.settings.dimensionOneValue = jsonObject.optString("DefDimstr");
                            dataResult.settings.dimensionTwoValue = jsonObject.optString("DefDimstr2");

                            dataResult.settings.department = jsonObject.optString("Dept");
                            dataResult.settings.employeeNo = jsonObject.optString("EmpNo");

                            dataResult.settings.initials = jsonObject.optString("Initials");

                            // The settings reuse the LogOnUserName already read above instead of
                            // reading a separate key.
                            dataResult.settings.userName = dataResult.userName;

                            dataResult.settings.hasDimensionOne = jsonObject.optBoolean("ShowDefDimField");
                            dataResult.settings.hasDimensionTwo = jsonObject.optBoolean("ShowDefDimField2");
                        }

                        // InvoiceList can arrive either as an array or as a single object.
                        // optArray is tried first, and the object form is handled in the else
                        // branch.
                        if (jsonObject.has("InvoiceList")) {
                            if (jsonObject.optArray("InvoiceList") != null) {
                                JsonArray arr = jsonObject.getArray("InvoiceList");
                                ArrayList<Invoice> list = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {

                                    JsonObject obj = arr.getObject(i);

                                    Invoice data3 = new Invoice();

                                    obj.optInt("CompID");
                                    obj.optString("CompanyAlias");
                                    data3.companyName = obj.optString("CompanyName");
                                    data3.creditor = obj.optString("Creditor");
                                    data3.creditorAcc = obj.optString("CreditorAccNo");
                                    obj.optInt("CreditorId");
                                    data3.currency = obj.optString("Currency");
                                    obj.optString("Date");
                                    obj.optString("DueDate");

                                    obj.optString("GUID");

                                    data3.invoiceNo = obj.optString("InvNo");
                                    data3.status = obj.optInt("InvStatus");
                                    obj.optString("InvStatusStr");

                                    data3.navidOcDocNo = obj.optInt("NAvidOCDoCNo");
                                    data3.owner = obj.optString("Owner");
                                    data3.companyId = obj.optInt("OwnerId");

                                    data3.invoiceId = obj.optInt("PKID");

                                    // Dates are taken from the preformatted StrDate and StrDueDate
                                    // strings, not from the Date and DueDate fields.
                                    data3.date = obj.optString("StrDate");
                                    data3.dueDate = obj.optString("StrDueDate");

                                    obj.optInt("SubType");

                                    // The amount stays as the server's TotalStr text, and the
                                    // totals below add it through App.sumAmounts using
                                    // getAmount().
                                    data3.total = obj.optString("TotalStr");
                                    data3.type = obj.optString("TypeStr");
                                    data3.subtype = obj.optString("SubTypeStr");

                                    // Every invoice adds to the grand total whatever its status,
                                    // so the grand total can exceed the sum of the four status
                                    // totals.
                                    dataResult.totalInvAmountInAllTotal = App.sumAmounts(data3.getAmount(), dataResult.totalInvAmountInAllTotal);

                                    // Statuses 2 to 5 each keep a count and an amount total, and
                                    // any other status counts only toward the grand total and the
                                    // row count. Example: statuses [2, 2, 5, 1] give a status 2
                                    // count of 2, a status 5 count of 1, and a grand total over
                                    // all four amounts.
                                    if (data3.status == 2) {
                                        dataResult.setStatus2Count(dataResult.getStatus2Count() + 1);
                                        dataResult.setStatus2Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus2Total()));

                                    } else if (data3.getStatusCode() == 3) {
                                        dataResult.setStatus3Count(dataResult.getStatus3Count() + 1);
                                        dataResult.setStatus3Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus3Total()));

                                    } else if (data3.getStatusCode() == 4) {
                                        dataResult.setStatus4Count(dataResult.getStatus4Count() + 1);
                                        dataResult.setStatus4Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus4Total()));

                                    } else if (data3.getStatusCode() == 5) {
                                        dataResult.setStatus5Count(dataResult.getStatus5Count() + 1);
                                        dataResult.setStatus5Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus5Total()));
                                    }

                                    // This is set on each pass, so after the loop it equals the
                                    // array length: three invoices leave 3. An empty array leaves
                                    // the row count untouched.
                                    dataResult.setRowCount(i + 1);
                                    list.add(data3);
                                }

                                // Invoices are collected in a local list and added in one step at
                                // the end, keeping the server's order.
                                invList.addAll(list);

                            } else {
                                // Single-object form: the same fields are read for one invoice.
                                if (jsonObject.optObject("InvoiceList") != null) {

                                    JsonObject obj = jsonObject.getObject("InvoiceList");

                                    Invoice data3 = new Invoice();

                                    obj.optInt("CompID");
                                    obj.optString("CompanyAlias");
                                    data3.companyName = obj.optString("CompanyName");
                                    data3.creditor = obj.optString("Creditor");
                                    data3.creditorAcc = obj.optString("CreditorAccNo");
                                    obj.optInt("CreditorId");
                                    data3.currency = obj.optString("Currency");
                                    obj.optString("Date");
                                    obj.optString("DueDate");

                                    obj.optString("GUID");

                                    data3.invoiceNo = obj.optString("InvNo");
                                    data3.status = obj.optInt("InvStatus");
                                    obj.optString("InvStatusStr");

                                    data3.navidOcDocNo = obj.optInt("NAvidOCDoCNo");
                                    data3.owner = obj.optString("Owner");
                                    data3.companyId = obj.optInt("OwnerId");

                                    data3.invoiceId = obj.optInt("PKID");

                                    data3.date = obj.optString("StrDate");
                                    data3.dueDate = obj.optString("StrDueDate");

                                    obj.optInt("SubType");

                                    data3.total = obj.optString("TotalStr");
                                    data3.type = obj.optString("TypeStr");
                                    data3.subtype = obj.optString("SubTypeStr");


                                    dataResult.totalInvAmountInAllTotal = App.sumAmounts(data3.getAmount(), dataResult.totalInvAmountInAllTotal);
                                    int intStatus = data3.getStatusCode();

                                    // In this one-invoice form, statuses 2 and 3 raise
                                    // totalOfInProgressInvInList and totalOfCompleteInvInList
                                    // instead of the status 2 and status 3 counters. Statuses 4
                                    // and 5 use the same counters as the array branch.
                                    if (intStatus == 2) {
                                        dataResult.totalOfInProgressInvInList += 1;
                                        dataResult.setStatus2Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus2Total()));

                                    } else if (intStatus == 3) {
                                        dataResult.totalOfCompleteInvInList += 1;
                                        dataResult.setStatus3Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus3Total()));

                                    } else if (intStatus == 4) {
                                        dataResult.setStatus4Count(dataResult.getStatus4Count() + 1);
                                        dataResult.setStatus4Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus4Total()));

                                    } else if (intStatus == 5) {
                                        dataResult.setStatus5Count(dataResult.getStatus5Count() + 1);
                                        dataResult.setStatus5Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus5Total()));
                                    }


                                    dataResult.getInvoiceList().add(data3);
                                    // One invoice always gives a row count of 1.
                                    dataResult.setRowCount(1);
                                }
                            }

                        }


                        if (jsonObject.optObject("InvoiceListHeader") != null) {
                            JsonObject obj = jsonObject.getObject("InvoiceListHeader");

                            obj.optString("lbl_comp");
                            obj.optString("lbl_date");

                            obj.optString("lbl_duedate");
                            obj.optString("lbl_invno");

                            obj.optString("lbl_no");

                            obj.optString("lbl_total");
                            obj.optString("lbl_type");
                            obj.optString("lbl_ven");
                        }

                        // A non-null cache means the substitute list was already built since the
                        // last successful login, which clears it in ResponseTask. The cached list
                        // is then reused as it is, and SubstituteUsers in this response is not
                        // read.
                        ArrayList<SubstituteUser> users = AppSession.cachedSubstituteUsers;

                        if (users == null) {
                            ArrayList<SubstituteUser> listUsers = new ArrayList<>();

                            // SubstituteUsers follows the same array-or-object pattern, and only
                            // ID and Text are kept from each entry.
                            if (jsonObject.has("SubstituteUsers")) {
                                if (jsonObject.optArray("SubstituteUsers") != null) {
                                    JsonArray arr = jsonObject.getArray("SubstituteUsers");

                                    for (int i = 0; i < arr.length(); i++) {
                                        JsonObject obj = arr.getObject(i);

                                        SubstituteUser user = new SubstituteUser();
                                        obj.optString("Data");
                                        obj.optInt("HCode");
                                        user.id = obj.optInt("ID");
                                        user.name = obj.optString("Text");
                                        obj.optString("Value");

                                        listUsers.add(user);
                                    }

                                } else if (jsonObject.optObject("SubstituteUsers") != null) {
                                    JsonObject obj = jsonObject.getObject("SubstituteUsers");

                                    SubstituteUser user = new SubstituteUser();
                                    obj.optString("Data");
                                    obj.optInt("HCode");
                                    user.id = obj.optInt("ID");
                                    user.name = obj.optString("Text");
                                    obj.optString("Value");

                                    listUsers.add(user);
                                }

                            }

                            // The logged-in user always heads a freshly built list and becomes
                            // AppSession.selectedUser.
                            SubstituteUser user3 = new SubstituteUser();
                            user3.id = dataResult.userId;
                            user3.name = dataResult.userName;

                            dataResult.substituteUsers.add(user3);

                            AppSession.selectedUser = user3;

                            // The "all" entry with id 0 is added only when at least one substitute
                            // exists. Example: two substitutes give [self, All (0), sub1, sub2],
                            // while none gives just [self].
                            if (listUsers.size() > 0) {

                                SubstituteUser user2 = new SubstituteUser();
                                user2.id = 0;
                                user2.name = App.context.getString(R.string.all);

                                dataResult.substituteUsers.add(user2);
                                dataResult.substituteUsers.addAll(listUsers);
                            }

                            if (dataResult.substituteUsers.get(0).id == 0) {
                                String.valueOf(invList.size());
                            }

                            // The same list object is stored in the cache and in the result, so
                            // later parses hand out this instance.
                            AppSession.cachedSubstituteUsers = dataResult.substituteUsers;

                        } else {
                            // Reusing the cache also skips the assignment to
                            // AppSession.selectedUser, so that value is left as it is.
                            dataResult.substituteUsers = users;
                        }


                        // Companies use the same array-or-object pattern and go into the companies
                        // list taken from dataResult at the start.
                        if (jsonObject.has("UserCompanies")) {
                            if (jsonObject.optArray("UserCompanies") != null) {
                                JsonArray arr = jsonObject.getArray("UserCompanies");
                                ArrayList<CompanyInfo> list = new ArrayList<>();
                                CompanyInfo allItem = null;

                                for (int i = 0; i < arr.length(); i++) {
                                    JsonObject obj = arr.getObject(i);

                                    // An entry with ID 0 is taken as the "all companies" choice
                                    // and gets the localized "all" label instead of its Text. If
                                    // several entries have ID 0, the last one wins.
                                    if (obj.optInt("ID") == 0) {
                                        allItem = new CompanyInfo();
                                        obj.optString("Data");
                                        obj.optInt("HCode");
                                        allItem.id = obj.optInt("ID");
                                        allItem.name = App.context.getString(R.string.all);
                                        obj.optString("Value");
                                    } else {
                                        CompanyInfo user = new CompanyInfo();
                                        obj.optString("Data");
                                        obj.optInt("HCode");
                                        user.id = obj.optInt("ID");
                                        user.name = obj.optString("Text");
                                        obj.optString("Value");
                                        list.add(user);
                                    }


                                }

                                // The "all" choice is placed first, and only when more than one
                                // real company exists. Example: IDs [0, 5, 7] give [All, 5, 7],
                                // while IDs [0, 5] give just [5].
                                if (list.size() > 1 && allItem != null) { // add all item if many
                                    companies.add(allItem);
                                }
                                companies.addAll(list);

                            } else if (jsonObject.optObject("UserCompanies") != null) {
                                // A single company object is added exactly as sent, even with ID
                                // 0, and keeps its own Text.
                                JsonObject obj = jsonObject.getObject("UserCompanies");

                                CompanyInfo user = new CompanyInfo();
                                obj.optString("Data");
                                obj.optInt("HCode");
                                user.id = obj.optInt("ID");
                                user.name = obj.optString("Text");
                                obj.optString("Value");
                                companies.add(user);
                            }
                        }

                        data = dataResult;

                        // This is sent inside the try block, so an exception thrown by the
                        // listener is also caught and followed by an "OnFailure" event.
                        if (listener != null) listener.onEvent("OnSuccess", data);

                    } catch (Exception ex) {
                        // Any exception during parsing becomes an "OnFailure" event whose text
                        // carries the exception message.
                        ex.printStackTrace();
                        ex.getMessage();

                        if (listener != null)
                            listener.onEvent("OnFailure", "data parsing error: " + ex.getMessage());

                    }

                } else {

                    // A null response gets the generic localized error instead of a parsing
                    // message.
                    if (listener != null) listener.onEvent("OnFailure", App.context.getResources().getString(R.string.error_occured));
                }

                break;
            }

            default: {

                if (jsonObject != null) {
                    try {
                        // When ItemsList is an array, each entry becomes a Key/Val pair. Any other
                        // form yields an empty list, which is still delivered as
                        // "OnKeyValueItems".
                        if (jsonObject.has("ItemsList")) {

                            ArrayList<ApprovalEntry> list = new ArrayList<>();

                            if (jsonObject.optArray("ItemsList") != null) {

                                JsonArray arr = jsonObject.getArray("ItemsList");

                                for (int i = 0; i < arr.length(); i++) {
                                    JsonObject obj = arr.getObject(i);
                                    ApprovalEntry item = new ApprovalEntry();
                                    item.key = obj.optString("Key");
                                    item.value = obj.optString("Val");
                                    list.add(item);
                                }
                            }

                            if (listener != null) listener.onEvent("OnKeyValueItems", list);

                        } else {

                            // A missing ItemsList counts as a failure, reported with the fixed
                            // text "not data".
                            if (listener != null) listener.onEvent("OnFailure", "not data");

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (listener != null)
                            listener.onEvent("OnFailure", "data parsing error: " + ex.getMessage());
                    }

                } else {
                    if (listener != null)  listener.onEvent("OnFailure", App.context.getResources().getString(R.string.error_occured));
                }
            }

            break;
        }
    }

    @Override
    public void clear() {
        // Drops the listener. Later responses are still parsed, but every event send in this class
        // checks for null, so nothing is delivered.
        listener = null;
    }
}
