/*
 * Builds the invoice information page from the fragment's argument bundle. It inflates the page
 * layout, reads ten string arguments, and passes each one with its row and value view ids to show,
 * which either hides the row or fills in its text.
 */
package app.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.garnonor.workflowapproval.R;

/**
 * Detail pager page 0: the invoice information InvoicePagerAdapter puts in fragmentArgs. A value
 * that is absent or empty hides its row.
 */
public final class InvoiceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoice_info_page, container, false);
        // getArguments returns null when no arguments were set. An empty Bundle makes every
        // getString return null, so every row is hidden instead of the page throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        show(view, R.id.info_status_row, R.id.info_status, args.getString("StatusStr"));
        show(view, R.id.info_owner_row, R.id.info_owner, args.getString("owner"));
        show(view, R.id.info_approver_row, R.id.info_approver, args.getString("approver"));
        show(view, R.id.info_releaser_row, R.id.info_releaser, args.getString("releaser"));
        show(view, R.id.info_posted_by_row, R.id.info_posted_by, args.getString("postBy"));
        show(view, R.id.info_distribution_row, R.id.info_distribution, args.getString("distribution"));
        show(view, R.id.info_posting_row, R.id.info_posting, args.getString("ShowPostLabel"));
        show(view, R.id.info_line_approval_row, R.id.info_line_approval, args.getString("lineApproval"));
        show(view, R.id.info_notes_row, R.id.info_notes, args.getString("notes"));
        show(view, R.id.info_await_notes_row, R.id.info_await_notes, args.getString("awaitNotes"));
        return view;
    }

    private static void show(View page, int rowId, int valueId, String value) {
        // A value of only whitespace, such as "  ", also counts as empty. trim is used only for
        // this test; the text that is set keeps its spaces.
        if (value == null || value.trim().isEmpty()) {
            // GONE hides the whole row, including its label, and frees its space in the layout.
            page.findViewById(rowId).setVisibility(View.GONE);
        } else {
            ((TextView) page.findViewById(valueId)).setText(value);
        }
    }
}
