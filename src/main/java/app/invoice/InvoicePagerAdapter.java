/*
 * Supplies the two pages of an invoice detail pager. Page 0 is an InvoiceInfoFragment fed with the
 * invoice and its detail strings; page 1 is an InvoiceLogFragment fed with the invoice id and log
 * entries. Both argument bundles are built once in the constructor, and the same Bundle instance
 * is handed to every fragment created for a position.
 */
package app.invoice;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.details.InvoiceDetails;
import app.model.Invoice;

public final class InvoicePagerAdapter extends FragmentStateAdapter {

    public final Bundle fragmentArgs = new Bundle();
    public final Bundle extraArgs;

    public InvoicePagerAdapter(FragmentActivity fragmentActivity, Invoice invoice, InvoiceDetails invoiceDetail) {
        super(fragmentActivity);

        this.fragmentArgs.putSerializable("invoice", invoice);
        // notes and awaitNotes are added only when non-null, so the info page must handle their
        // absence.
        if (invoiceDetail.detailId != null) {
            fragmentArgs.putString("notes", invoiceDetail.detailId);
        }
        if (invoiceDetail.awaitNotes != null) {
            fragmentArgs.putString("awaitNotes", invoiceDetail.awaitNotes);
        }

        fragmentArgs.putString("ShowPostLabel", invoiceDetail.showPostLabel);
        fragmentArgs.putString("StatusStr", invoiceDetail.statusStr);
        fragmentArgs.putString("owner", invoiceDetail.owner);
        fragmentArgs.putString("releaser", invoiceDetail.releaser);
        fragmentArgs.putString("postBy", invoiceDetail.postBy);
        fragmentArgs.putString("approver", invoiceDetail.approver);
        fragmentArgs.putString("distribution", invoiceDetail.distribution);
        // The line-approval label is passed only when line approval exists and is enabled.
        if (invoiceDetail.lineApproval != null && invoiceDetail.lineApproval.enabled) {
            fragmentArgs.putString("lineApproval", invoiceDetail.lineApproval.label);
        }

        this.extraArgs = new Bundle();
        extraArgs.putInt("PKID", invoice.invoiceId);
        // loggerList is added only when non-empty, so the log page may receive PKID alone.
        if (invoiceDetail.loggerList != null && invoiceDetail.loggerList.size() > 0) {
            extraArgs.putSerializable("loggerList", invoiceDetail.loggerList);
        }
    }

    // Page 0 shows the invoice information, page 1 its log.
    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        // Every position other than 0 gets the log page with extraArgs.
        Fragment page = position == 0 ? new InvoiceInfoFragment() : new InvoiceLogFragment();
        page.setArguments(position == 0 ? fragmentArgs : extraArgs);
        return page;
    }

    @Override
    public final int getItemCount() {
        return 2;
    }
}
