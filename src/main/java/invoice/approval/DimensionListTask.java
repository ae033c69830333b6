package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import dimension.DimEnableState;
import dimension.DimHeader;
import dimension.DimensionList;
import dimension.FieldKey;
import dimension.FieldValue;

import callback.ResultListener;
import common.App;
import m7.a_2;
import m7.b_2;

/**
 * Turns a dimension-list response into a DimensionList and sends it to the listener together with
 * the request state, so the caller can match the result to its request.
 */
public final class DimensionListTask extends ResponseHandler<ResultListener> {

    public DimHeader dimFilter = null;
    public FieldKey dimSource = null;

    @Override
    public void onResponse(b_2 jsonObject) {
        if (jsonObject != null) {
            DimensionList dimensionList = new DimensionList();
            dimensionList.source = dimSource;

            try {
                if (jsonObject.l("DimList") != null) {
                    a_2 arr = jsonObject.e("DimList");
                    ArrayList<FieldValue> dimValuesList = dimensionList.items;
                    ArrayList<FieldValue> list = new ArrayList<>();

                    // Placeholder "not selected" entry that always takes position 0. Real values
                    // are numbered from 1, so positions start at 1 whether or not the placeholder
                    // is added.
                    FieldValue firstItem = new FieldValue(true);
                    firstItem.position = 0;

                    if (dimFilter != null) {
                        firstItem.code = dimFilter.code;
                        firstItem.dimHeader = dimFilter;
                    }

                    firstItem.text = App.context.getString(R.string.not_selected);

                    for (int i = 0; i < arr.b(); i++) {

                        b_2 obj = arr.a(i);

                        FieldValue dim = new FieldValue(false);
                        dim.dimHeader = dimFilter;

                        obj.j("Blocked");
                        obj.n("BookingRest");
                        obj.k("BookingRow");
                        dim.data = obj.n("Data");
                        obj.n("ExcHoursCalc");

                        obj.k("ExcepTot");

                        dim.code = obj.n("HCode");
                        dim.id = obj.k("ID");
                        obj.j("RefreshVat");

                        dim.suggestedLedgerAcc = obj.n("SuggestedLedgerAcc");
                        dim.suggestedOnly = obj.j("SuggestedOnly");
                        dim.suggestedType = obj.n("SuggestedType");

                        dim.text = obj.n("Text");
                        dim.value = obj.n("Value");
                        dim.suggVatCode = obj.n("suggvatcode");

                        dim.suggVatCode2 = obj.n("suggvatcode2");

                        dim.dimSource = dimSource;

                        if (((Integer)state) != 108) {
                            if (((Integer) state) == 107) {
                            } else {
                            }
                        }

                        // For example, the third element (i = 2) gets position 3.
                        dim.position = i + 1;

                        // The placeholder is inserted once, just before the first real value, and
                        // only when the state is neither 110 nor 109. An empty "DimList" therefore
                        // gives no placeholder at all.
                        if (i == 0) {
                            if (((Integer)state) != 110) {
                                if (((Integer)state) != 109) {
                                    list.add(firstItem);
                                }
                            }
                        }

                        list.add(dim);
                    }

                    dimValuesList.addAll(list);
                }

                if (jsonObject.l("EnableDisableList") != null) {
                    a_2 arr = jsonObject.e("EnableDisableList");

                    for (int i = 0; i < arr.b(); i++) {
                        b_2 obj = arr.a(i);

                        DimEnableState state = new DimEnableState();
                        state.headerCode = obj.n("Headercode");
                        state.setDisable = obj.j("SetDisable");
                        obj.j("ValueAllow");

                        dimensionList.enables.add(state);
                    }
                }

                // Only state 107 treats an empty list as a failure. For other states an empty list
                // is still delivered as success.
                if (dimensionList.items.size() == 0) {
                    if (((Integer)state) == 107) {
                        listener.send("OnFailure", App.context.getResources().getString(R.string.no_dimensions), state);
                        return;
                    }
                }

                listener.send("OnSuccess", dimensionList, state);

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                if (listener != null)
                    listener.send("OnFailure", "data parsing error: " + ex.getMessage(), state);
            }

        } else {
            if (listener != null) listener.send("OnFailure", App.context.getResources().getString(R.string.error_occured), state);
        }
    }

    @Override
    public void setArgs(Object... args) {
        // args[0] is always taken as the state, and onResponse compares it as an Integer.
        state = args[0];

        // args[1] may be either the header filter or the field key.
        if (args.length > 1 && args[1] instanceof DimHeader) {
            dimFilter = (DimHeader) args[1];
        }

        // A FieldKey in args[1] takes precedence. args[2] is read only when args[1] is not a
        // FieldKey.
        if (args.length > 1 && args[1] instanceof FieldKey) {
            dimSource = (FieldKey) args[1];
        } else if (args.length > 2 && args[2] instanceof FieldKey) {
            dimSource = (FieldKey) args[2];
        }
    }

    @Override
    public void clear() {
        listener = null;
    }
}
