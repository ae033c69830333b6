package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import model.ApprovalEntry;
import model.CompanyInfo;
import model.Invoice;
import model.InvoiceSearchResult;
import model.SubstituteUser;
import session.AppSession;
import callback.ResultListener;
import common.App;
import m7.a_2;
import m7.b_2;

/**
 * Parses responses by kind. Kind 0 is the invoice search result with user settings, substitute
 * users and companies. Any other kind is a key/value item list.
 */
public final class DataParserTask extends ResponseHandler<ResultListener> {
    public final int kind;

    public DataParserTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(b_2 jsonObject) {

        InvoiceSearchResult data = null;

        switch (kind) {
            case 0: {

                if (jsonObject != null) {
                    try {
                        InvoiceSearchResult dataResult = new InvoiceSearchResult();
                        ArrayList<Invoice> invList = dataResult.getInvoiceList();
                        ArrayList<CompanyInfo> companies = dataResult.companies;

                        dataResult.companyId = jsonObject.k("DefCompId");
                        dataResult.userId = jsonObject.k("LogOnUserId");
                        dataResult.userName = jsonObject.n("LogOnUserName");
                        dataResult.loginUserCount = jsonObject.k("LoginUserCount");


                        // Settings are filled only when the response belongs to the user logged
                        // into this session. Otherwise the settings keep their defaults.
                        if (dataResult.userId == AppSession.userId) {

                            dataResult.settings.defDimHeader = jsonObject.n("DefDimHeader");
                            dataResult.settings.defDimHeader2 = jsonObject.n("DefDimHeader2");

                            dataResult.settings.defDimStr = jsonObject.n("DefDimstr");
                            dataResult.settings.defDimStr2 = jsonObject.n("DefDimstr2");

                            dataResult.settings.dept = jsonObject.n("Dept");
                            dataResult.settings.empNo = jsonObject.n("EmpNo");

                            dataResult.settings.initials = jsonObject.n("Initials");

                            dataResult.settings.userName = dataResult.userName;

                            dataResult.settings.showDefDimField = jsonObject.j("ShowDefDimField");
                            dataResult.settings.showDefDimField2 = jsonObject.j("ShowDefDimField2");
                        }

                        // Two shapes of "InvoiceList" are handled: a list, read in the loop, or a
                        // single entry, counted as one row. Both fill the same invoice fields and
                        // totals.
                        if (jsonObject.g("InvoiceList")) {
                            if (jsonObject.l("InvoiceList") != null) {
                                a_2 arr = jsonObject.e("InvoiceList");
                                ArrayList<Invoice> list = new ArrayList<>();
                                for (int i = 0; i < arr.b(); i++) {

                                    b_2 obj = arr.a(i);

                                    Invoice data3 = new Invoice();

                                    obj.k("CompID");
                                    obj.n("CompanyAlias");
                                    data3.companyName = obj.n("CompanyName");
                                    data3.creditor = obj.n("Creditor");
                                    data3.creditorAccNo = obj.n("CreditorAccNo");
                                    obj.k("CreditorId");
                                    data3.currency = obj.n("Currency");
                                    obj.n("Date");
                                    obj.n("DueDate");

                                    obj.n("GUID");

                                    data3.invNo = obj.n("InvNo");
                                    data3.status = obj.k("InvStatus");
                                    obj.n("InvStatusStr");

                                    data3.avidDocNo = obj.k("NAvidOCDoCNo");
                                    data3.owner = obj.n("Owner");
                                    data3.ownerId = obj.k("OwnerId");

                                    data3.pkId = obj.k("PKID");

                                    data3.strDate = obj.n("StrDate");
                                    data3.strDueDate = obj.n("StrDueDate");

                                    obj.k("SubType");

                                    data3.totalStr = obj.n("TotalStr");
                                    data3.typeStr = obj.n("TypeStr");
                                    data3.subTypeStr = obj.n("SubTypeStr");

                                    // Every invoice adds to the grand total. Only statuses 2 to 5
                                    // also get a per-status count and total; other statuses count
                                    // only toward the grand total and the row count.
                                    dataResult.totalAmount = App.sumAmounts(data3.getAmount(), dataResult.totalAmount);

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

                                    // The row count ends as the list length. An empty list leaves
                                    // it at its initial value.
                                    dataResult.setRowCount(i + 1);
                                    list.add(data3);
                                }

                                invList.addAll(list);

                            } else {
                                if (jsonObject.m("InvoiceList") != null) {

                                    b_2 obj = jsonObject.f("InvoiceList");

                                    Invoice data3 = new Invoice();

                                    obj.k("CompID");
                                    obj.n("CompanyAlias");
                                    data3.companyName = obj.n("CompanyName");
                                    data3.creditor = obj.n("Creditor");
                                    data3.creditorAccNo = obj.n("CreditorAccNo");
                                    obj.k("CreditorId");
                                    data3.currency = obj.n("Currency");
                                    obj.n("Date");
                                    obj.n("DueDate");

                                    obj.n("GUID");

                                    data3.invNo = obj.n("InvNo");
                                    data3.status = obj.k("InvStatus");
                                    obj.n("InvStatusStr");

                                    data3.avidDocNo = obj.k("NAvidOCDoCNo");
                                    data3.owner = obj.n("Owner");
                                    data3.ownerId = obj.k("OwnerId");

                                    data3.pkId = obj.k("PKID");

                                    data3.strDate = obj.n("StrDate");
                                    data3.strDueDate = obj.n("StrDueDate");

                                    obj.k("SubType");

                                    data3.totalStr = obj.n("TotalStr");
                                    data3.typeStr = obj.n("TypeStr");
                                    data3.subTypeStr = obj.n("SubTypeStr");


                                    dataResult.totalAmount = App.sumAmounts(data3.getAmount(), dataResult.totalAmount);
                                    int intStatus = data3.getStatusCode();

                                    if (intStatus == 2) {
                                        dataResult.status2Count += 1;
                                        dataResult.setStatus2Total(App.sumAmounts(data3.getAmount(),
                                                dataResult.getStatus2Total()));

                                    } else if (intStatus == 3) {
                                        dataResult.status3Count += 1;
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
                                    dataResult.setRowCount(1);
                                }
                            }

                        }


                        if (jsonObject.m("InvoiceListHeader") != null) {
                            b_2 obj = jsonObject.f("InvoiceListHeader");

                            obj.n("lbl_comp");
                            obj.n("lbl_date");

                            obj.n("lbl_duedate");
                            obj.n("lbl_invno");

                            obj.n("lbl_no");

                            obj.n("lbl_total");
                            obj.n("lbl_type");
                            obj.n("lbl_ven");
                        }

                        // Substitute users are built only when the session has none cached. Later
                        // responses reuse the cached list and ignore "SubstituteUsers". A
                        // successful login in ResponseTask clears the cache.
                        ArrayList<SubstituteUser> users = AppSession.cachedSubstituteUsers;

                        if (users == null) {
                            ArrayList<SubstituteUser> listUsers = new ArrayList<>();

                            if (jsonObject.g("SubstituteUsers")) {
                                if (jsonObject.l("SubstituteUsers") != null) {
                                    a_2 arr = jsonObject.e("SubstituteUsers");

                                    for (int i = 0; i < arr.b(); i++) {
                                        b_2 obj = arr.a(i);

                                        SubstituteUser user = new SubstituteUser();
                                        obj.n("Data");
                                        obj.k("HCode");
                                        user.id = obj.k("ID");
                                        user.text = obj.n("Text");
                                        obj.n("Value");

                                        listUsers.add(user);
                                    }

                                } else if (jsonObject.m("SubstituteUsers") != null) {
                                    b_2 obj = jsonObject.f("SubstituteUsers");

                                    SubstituteUser user = new SubstituteUser();
                                    obj.n("Data");
                                    obj.k("HCode");
                                    user.id = obj.k("ID");
                                    user.text = obj.n("Text");
                                    obj.n("Value");

                                    listUsers.add(user);
                                }

                            }

                            // The logged-in user always comes first and also becomes the session's
                            // current user.
                            SubstituteUser user3 = new SubstituteUser();
                            user3.id = dataResult.userId;
                            user3.text = dataResult.userName;

                            dataResult.substituteUsers.add(user3);

                            AppSession.currentUser = user3;

                            // An "all" entry with id 0 goes second, and only when at least one
                            // substitute exists. For example, two substitutes give [self, all,
                            // sub1, sub2], and none gives [self].
                            if (listUsers.size() > 0) {

                                SubstituteUser user2 = new SubstituteUser();
                                user2.id = 0;
                                user2.text = App.context.getString(R.string.all);

                                dataResult.substituteUsers.add(user2);
                                dataResult.substituteUsers.addAll(listUsers);
                            }

                            if (dataResult.substituteUsers.get(0).id == 0) {
                                String.valueOf(invList.size());
                            }

                            // The cache holds the same list instance as this result, not a copy.
                            AppSession.cachedSubstituteUsers = dataResult.substituteUsers;

                        } else {
                            // The result shares the cached list instance, so changes made through
                            // it also change the cache.
                            dataResult.substituteUsers = users;
                        }


                        if (jsonObject.g("UserCompanies")) {
                            if (jsonObject.l("UserCompanies") != null) {
                                a_2 arr = jsonObject.e("UserCompanies");
                                ArrayList<CompanyInfo> list = new ArrayList<>();
                                CompanyInfo allItem = null;

                                for (int i = 0; i < arr.b(); i++) {
                                    b_2 obj = arr.a(i);

                                    // A company with ID 0 is the "all" entry, and its text is
                                    // replaced by the localized "all" label. If several ID 0
                                    // entries arrive, the last one is kept.
                                    if (obj.k("ID") == 0) {
                                        allItem = new CompanyInfo();
                                        obj.n("Data");
                                        obj.k("HCode");
                                        allItem.id = obj.k("ID");
                                        allItem.name = App.context.getString(R.string.all);
                                        obj.n("Value");
                                    } else {
                                        CompanyInfo user = new CompanyInfo();
                                        obj.n("Data");
                                        obj.k("HCode");
                                        user.id = obj.k("ID");
                                        user.name = obj.n("Text");
                                        obj.n("Value");
                                        list.add(user);
                                    }


                                }

                                // With only one real company, the "all" entry is dropped even when
                                // the response contains it.
                                if (list.size() > 1 && allItem != null) { // add all item if many
                                    companies.add(allItem);
                                }
                                companies.addAll(list);

                            } else if (jsonObject.m("UserCompanies") != null) {
                                b_2 obj = jsonObject.f("UserCompanies");

                                CompanyInfo user = new CompanyInfo();
                                obj.n("Data");
                                obj.k("HCode");
                                user.id = obj.k("ID");
                                user.name = obj.n("Text");
                                obj.n("Value");
                                companies.add(user);
                            }
                        }

                        data = dataResult;

                        // Success is reported even when some sections are absent; their lists
                        // simply stay empty.
                        if (listener != null) listener.send("OnSuccess", data);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ex.getMessage();

                        if (listener != null)
                            listener.send("OnFailure", "data parsing error: " + ex.getMessage());

                    }

                } else {

                    if (listener != null) listener.send("OnFailure", App.context.getResources().getString(R.string.error_occured));
                }

                break;
            }

            default: {

                if (jsonObject != null) {
                    try {
                        // "not data" is sent only from this outer check. When the check passes,
                        // OnKeyValueItems is sent even if no items were read, with an empty list.
                        if (jsonObject.g("ItemsList")) {

                            ArrayList<ApprovalEntry> list = new ArrayList<>();

                            if (jsonObject.l("ItemsList") != null) {

                                a_2 arr = jsonObject.e("ItemsList");

                                for (int i = 0; i < arr.b(); i++) {
                                    b_2 obj = arr.a(i);
                                    ApprovalEntry item = new ApprovalEntry();
                                    item.key = obj.n("Key");
                                    item.value = obj.n("Val");
                                    list.add(item);
                                }
                            }

                            if (listener != null) listener.send("OnKeyValueItems", list);

                        } else {

                            if (listener != null) listener.send("OnFailure", "not data");

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (listener != null)
                            listener.send("OnFailure", "data parsing error: " + ex.getMessage());
                    }

                } else {
                    if (listener != null)  listener.send("OnFailure", App.context.getResources().getString(R.string.error_occured));
                }
            }

            break;
        }
    }

    @Override
    public void clear() {
        listener = null;
    }
}
