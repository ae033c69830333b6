/*
 * Turns the serialized "loggerList" argument into a vertical list of rows, each inflated from the
 * row layout, with the entry's key as the date and its value as the text. A missing bundle, a
 * missing list or an empty list shows the empty view instead and adds no rows.
 */
package app.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;

import model.ApprovalEntry;

/**
 * Detail pager page 1: the invoice's log (extraArgs "loggerList", entries of date and text), one
 * row per entry.
 */
public final class InvoiceLogFragment extends Fragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoice_log_page, container, false);
        LinearLayout list = view.findViewById(R.id.log_list);
        // The cast is unchecked, so any list stored under this key is accepted here, and a wrong
        // element type fails only when the loop reads an entry.
        ArrayList<ApprovalEntry> entries = getArguments() == null ? null
                : (ArrayList<ApprovalEntry>) getArguments().getSerializable("loggerList");
        if (entries == null || entries.isEmpty()) {
            view.findViewById(R.id.log_empty).setVisibility(View.VISIBLE);
            return view;
        }
        for (ApprovalEntry entry : entries) {
            // Inflating with list as the parent and attachToRoot false gives the row the parent's
            // layout params. addView then attaches the rows in entry order.
            View row = inflater.inflate(R.layout.invoice_log_row, list, false);
            ((TextView) row.findViewById(R.id.log_date)).setText(entry.key);
            ((TextView) row.findViewById(R.id.log_desc)).setText(entry.value);
            list.addView(row);
        }
        return view;
    }
}
