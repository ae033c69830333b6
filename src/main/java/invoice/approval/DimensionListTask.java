/*
 * Builds the value list for one dimension field from a server response and reports it to the
 * listener, together with enable/disable links for other dimension headers. setArgs must run
 * first: it stores the request code in the inherited state, along with the DimHeader filter and
 * the FieldKey of the requesting field, and every value built here is tagged with them. The
 * request code decides whether a "not selected" placeholder heads the list and whether an empty
 * list counts as a failure. It is also passed back as the third argument of every event.
 */
package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import app.model.DimLink;
import app.model.DimHeader;
import app.model.LineActionResult;
import app.lines.FieldKey;
import app.fields.FieldValue;

import app.callbacks.ActionCallbacks;
import app.util.App;
import json.JsonArray;
import json.JsonObject;

public final class DimensionListTask extends ResponseHandler<ActionCallbacks> {

    /**
     * The header the values belong to. It stays null unless setArgs receives a DimHeader, and
     * setArgs does not reset it between calls.
     */
    public DimHeader dimFilter = null;
    /**
     * The field the values are loaded for, set by setArgs from args[1] or args[2].
     */
    public FieldKey dimSource = null;

    @Override
    public void onResponse(JsonObject jsonObject) {
        if (jsonObject != null) {
            LineActionResult dimensionList = new LineActionResult();
            dimensionList.line = dimSource;

            try {
                if (jsonObject.optArray("DimList") != null) {
                    JsonArray arr = jsonObject.getArray("DimList");
                    ArrayList<FieldValue> dimValuesList = dimensionList.values;
                    ArrayList<FieldValue> list = new ArrayList<>();

                    // The placeholder always takes position 0, so the real values start at 1.
                    FieldValue firstItem = new FieldValue(true);
                    firstItem.position = 0;

                    if (dimFilter != null) {
                        firstItem.headerCode = dimFilter.code;
                        firstItem.header = dimFilter;
                    }

                    firstItem.text = App.context.getString(R.string.not_selected);

                    for (int i = 0; i < arr.length(); i++) {

                        JsonObject obj = arr.getObject(i);

                        FieldValue dim = new FieldValue(false);
                        dim.header = dimFilter;

                        obj.optBoolean("Blocked");
                        obj.optString("BookingRest");
                        obj.optInt("BookingRow");
                        dim.defaultValue = obj.optString("Data");
                        obj.optString("ExcHoursCalc");

                        obj.optInt("ExcepTot");

                        dim.headerCode = obj.optString("HCode");
                        dim.dimId = obj.optInt("ID");
                        obj.optBoolean("RefreshVat");

                        dim.ledgerAccount = obj.optString("SuggestedLedgerAcc");
                        dim.locked = obj.optBoolean("SuggestedOnly");
                        dim.type = obj.optString("SuggestedType");

                        dim.text = obj.optString("Text");
                        dim.description = obj.optString("Value");
                        dim.vatCode = obj.optString("suggvatcode");

                        dim.vatRate = obj.optString("suggvatcode2");

                        dim.fieldKey = dimSource;

                        // state must be a non-null Integer set through setArgs. Otherwise the cast
                        // or unboxing throws, and the catch reports a parsing error.
                        if (((Integer)state) != 108) {
                            if (((Integer) state) == 107) {
                            } else {
                            }
                        }

                        // Positions count from 1 in server order. With two values and the
                        // placeholder shown, the list is [placeholder 0, first 1, second 2].
                        dim.position = i + 1;

                        // The placeholder is inserted when the first value is reached, so an empty
                        // DimList gets none, and codes 109 and 110 leave it out entirely.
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

                if (jsonObject.optArray("EnableDisableList") != null) {
                    JsonArray arr = jsonObject.getArray("EnableDisableList");

                    for (int i = 0; i < arr.length(); i++) {
                        JsonObject obj = arr.getObject(i);

                        // Each entry gives a header code and whether that header is hidden
                        // (SetDisable). This local state hides the inherited request code only
                        // inside this loop.
                        DimLink state = new DimLink();
                        state.headerId = obj.optString("Headercode");
                        state.hidden = obj.optBoolean("SetDisable");
                        obj.optBoolean("ValueAllow");

                        dimensionList.links.add(state);
                    }
                }

                // Only request code 107 treats an empty value list as a failure: it sends the
                // localized no_dimensions text and returns before "OnSuccess". Every other code
                // reports an empty result as success.
                if (dimensionList.values.size() == 0) {
                    if (((Integer)state) == 107) {
                        listener.onEvent("OnFailure", App.context.getResources().getString(R.string.no_dimensions), state);
                        return;
                    }
                }

                listener.onEvent("OnSuccess", dimensionList, state);

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                if (listener != null)
                    listener.onEvent("OnFailure", "data parsing error: " + ex.getMessage(), state);
            }

        } else {
            if (listener != null) listener.onEvent("OnFailure", App.context.getResources().getString(R.string.error_occured), state);
        }
    }

    @Override
    public void setArgs(Object... args) {
        // args[0] is kept as state without a type check, but the casts in onResponse need it to be
        // an Integer.
        state = args[0];

        // args[1] may be either the DimHeader filter or the FieldKey. When it is the filter, the
        // FieldKey is looked for in args[2].
        if (args.length > 1 && args[1] instanceof DimHeader) {
            dimFilter = (DimHeader) args[1];
        }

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
