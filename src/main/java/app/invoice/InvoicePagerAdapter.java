package app.invoice;

import android.os.Bundle;

import androidx.fragment.app.q_2;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.details.InvoiceDetails;
import app.model.Invoice;

/**
 * Two-page pager for one invoice. The constructor builds the argument bundles for the pages.
 */
public final class InvoicePagerAdapter extends FragmentStateAdapter {

    public final Bundle fragmentArgs = new Bundle();
    public final Bundle extraArgs;

    public InvoicePagerAdapter(q_2 fragmentActivity, Invoice invoice, InvoiceDetails invoiceDetail) {
        super(fragmentActivity);

        this.fragmentArgs.putSerializable("invoice", invoice);
        // notes and awaitNotes are added only when present, so readers must handle missing keys.
        if (invoiceDetail.notes != null) {
            fragmentArgs.putString("notes", invoiceDetail.notes);
        }
        if (invoiceDetail.awaitNotes != null) {
            fragmentArgs.putString("awaitNotes", invoiceDetail.awaitNotes);
        }

        // These values are stored as given, null included.
        fragmentArgs.putString("ShowPostLabel", invoiceDetail.showPostLabel);
        fragmentArgs.putString("StatusStr", invoiceDetail.statusStr);
        fragmentArgs.putString("owner", invoiceDetail.owner);
        fragmentArgs.putString("releaser", invoiceDetail.releaser);
        fragmentArgs.putString("postBy", invoiceDetail.postBy);
        fragmentArgs.putString("approver", invoiceDetail.approver);
        fragmentArgs.putString("distribution", invoiceDetail.distribution);
        // The label is added only when line approval is enabled.
        if (invoiceDetail.lineApproval != null && invoiceDetail.lineApproval.enabled) {
            fragmentArgs.putString("lineApproval", invoiceDetail.lineApproval.label);
        }

        this.extraArgs = new Bundle();
        extraArgs.putInt("PKID", invoice.id);
        // An empty or null logger list is left out.
        if (invoiceDetail.loggerList != null && invoiceDetail.loggerList.size() > 0) {
            extraArgs.putSerializable("loggerList", invoiceDetail.loggerList);
        }
    }

    @Override
    public final int getItemCount() {
        // Always exactly two pages.
        return 2;
    }
}
