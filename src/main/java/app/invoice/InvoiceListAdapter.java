/*
 * Lists invoices in a RecyclerView and filters them by status and search text. allInvoices holds
 * the full set and filteredInvoices what is shown. filterInvoices and filterByType rebuild the
 * shown list from allInvoices and notify the view, while setInvoices replaces it without
 * notifying. When a filter narrows the list, it sums the matching amounts into totalAmount and
 * dispatches a "Filtered" event with that total and the currency. Row clicks go to the listener
 * set with setOnItemClickListener.
 */
package app.invoice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ApprovalCallbacks;
import app.model.Invoice;
import app.util.App;
import dk.garnonor.workflowapproval.R;

import java.util.ArrayList;
import java.util.List;

public final class InvoiceListAdapter extends RecyclerView.Adapter {

    public interface OnInvoiceSelectedListener {
        void onInvoiceSelected(Invoice invoice);
    }

    public final Context context;
    public final ApprovalCallbacks eventLogger;

    /**
     * While null, row clicks do nothing.
     */
    public OnInvoiceSelectedListener clickListener;
    /**
     * Null until setInvoices or a filter runs; getItemCount then reports 0.
     */
    public List<Invoice> filteredInvoices;
    /**
     * Starts empty, so both filters yield empty lists until it is filled from outside.
     */
    public List<Invoice> allInvoices = new ArrayList<>();
    /**
     * Overwritten by every bound row, so a filter reports the currency of the last bound invoice.
     */
    public String currency = "";
    /**
     * Text total of the last narrowed list, reset to "0,00" before each sum.
     */
    public String totalAmount = "0,00";

    /**
     * Filters in two stages: status first, then text over the status result. Status -1 or 1 keeps
     * every invoice, and any other value keeps exact matches. Searching "45" keeps an invoice
     * numbered "A45", document number 1452, or a creditor containing "45".
     */
    public final void filterInvoices(int status, CharSequence search) {
        String text = search.toString();

        List<Invoice> statusFiltered = new ArrayList<>();
        if (status == -1 || status == 1) {
            statusFiltered.addAll(allInvoices);
        } else {
            totalAmount = "0,00";
            for (Invoice inv : allInvoices) {
                if (inv.status == status) {
                    statusFiltered.add(inv);
                }
            }
        }

        List<Invoice> results = new ArrayList<>();
        // The search loop below reads filteredInvoices, so it must already hold the
        // status-filtered list.
        this.filteredInvoices = statusFiltered;

        if (!text.isEmpty()) {
            totalAmount = "0,00";
            for (Invoice invoice : filteredInvoices) {
                // Invoice and document numbers match case-sensitively, the creditor
                // case-insensitively, and any one match keeps the invoice.
                boolean matches = invoice.invoiceNo.contains(text);
                matches = matches || String.valueOf(invoice.navidOcDocNo).contains(text);
                matches = matches || invoice.creditor.toLowerCase().contains(text.toLowerCase());
                if (matches) {
                    results.add(invoice);
                    // Only invoices that match the text are added to the total.
                    totalAmount = App.addAmounts(invoice.getAmount(), totalAmount);
                }
            }
            Object[] object = new Object[]{totalAmount, currency};
            // The total is dispatched only when text is present; with empty text this method sends
            // no event.
            eventLogger.dispatch("Filtered", object);
        }
        // Empty text shows the status-filtered list; otherwise only the text matches.
        this.filteredInvoices = text.isEmpty() ? statusFiltered : results;
        notifyDataSetChanged();
    }

    /**
     * Filters by status alone. For -1 or 1 it shows all invoices and sends no event. Any other
     * status keeps exact matches and dispatches their summed total.
     */
    public final void filterByType(int status) {
        List<Invoice> results = new ArrayList<>();
        if (status == -1 || status == 1) {
            results.addAll(allInvoices);
        } else {
            totalAmount = "0,00";
            for (Invoice invoice : allInvoices) {
                if (invoice.status == status) {
                    results.add(invoice);
                    totalAmount = App.addAmounts(invoice.getAmount(), totalAmount);
                }
            }
            Object[] object = new Object[]{totalAmount, currency};
            eventLogger.dispatch("Filtered", object);
        }
        this.filteredInvoices = results;
        notifyDataSetChanged();
    }

    public InvoiceListAdapter(Activity activity, ApprovalCallbacks eventLogger) {
        this.context = activity;
        this.eventLogger = eventLogger;
    }

    // The list screen's names: redraw the rows, set the row click listener.
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnInvoiceSelectedListener listener) {
        clickListener = listener;
    }

    public final class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView dateView;
        public final ImageView typeIcon;
        public final TextView vendorView;
        public final TextView numberView;
        public final TextView amountView;
        public final TextView dueDateView;
        public final TextView typeView;
        public final TextView subtypeView;

        public InvoiceViewHolder(View view) {
            super(view);

            dateView = view.findViewById(R.id.invoice_date);
            typeIcon = view.findViewById(R.id.invoice_type_icon);
            vendorView = view.findViewById(R.id.vendor_name_item);
            numberView = view.findViewById(R.id.navidoc_no_item);
            amountView = view.findViewById(R.id.total_amount_item);
            dueDateView = view.findViewById(R.id.invoice_due_date);
            typeView = view.findViewById(R.id.invoice_type);
            subtypeView = view.findViewById(R.id.invoice_subtype);

            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (InvoiceListAdapter.this.clickListener != null) {
                Invoice invoice = null;
                // A position outside the list passes a null invoice to the listener.
                int position = getAdapterPosition();
                if (filteredInvoices != null && position < filteredInvoices.size()) {
                    invoice = filteredInvoices.get(position);
                }
                clickListener.onInvoiceSelected(invoice);
            }
        }
    }

    public final void setInvoices(List<Invoice> invoices) {
        this.filteredInvoices = invoices;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.invoice_item, null);
        return new InvoiceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceViewHolder invHolder = (InvoiceViewHolder) holder;
        if (this.getItemCount() > position) {
            Invoice invoice = null;
            if (filteredInvoices != null && position < filteredInvoices.size()) {
                invoice = filteredInvoices.get(position);
            }

            // Invoice is expected to be non-null here because the guard above checked the position
            // against the item count.
            currency = invoice.currency;

            String invoiceDate = invoice.date;
            if (invoiceDate == null) {
                invoiceDate = "";
            }
            invHolder.dateView.setText(invoiceDate);

            String vendorName = invoice.creditor;
            if (vendorName == null) {
                vendorName = "";
            }
            invHolder.vendorView.setText(vendorName);

            // Status 2 or 10 shows the approve icon, 3 release, 4 await-post and 5 await. Other
            // statuses set no icon, so a recycled row keeps its previous one.
            if (invoice.status == 2 || invoice.status == 10) {
                Drawable drawable = context.getDrawable(R.drawable.approve_svg);
                invHolder.typeIcon.setImageDrawable(drawable);
            } else if (invoice.status == 3) {
                Drawable drawable = context.getDrawable(R.drawable.release_icon_svg);
                invHolder.typeIcon.setImageDrawable(drawable);
            } else if (invoice.status == 4) {
                Drawable drawable = context.getDrawable(R.drawable.await_post_svg);
                invHolder.typeIcon.setImageDrawable(drawable);
            }else if (invoice.status == 5) {
                Drawable drawable = context.getDrawable(R.drawable.await_svg);
                invHolder.typeIcon.setImageDrawable(drawable);
            }

            // The document number is shown with a leading "#", for example 4512 as "#4512".
            String number = "#" + invoice.navidOcDocNo;
            invHolder.numberView.setText(number);

            String date = invoice.dueDate;
            if (date == null) {
                date = "";
            }
            invHolder.dueDateView.setText(date);

            // The same local variable is reused for the amount, type and subtype texts. The amount
            // reads as getAmount followed by a space and the currency.
            date = invoice.getAmount() + " " + invoice.currency;
            invHolder.amountView.setText(date);

            date = invoice.type;
            if (date == null) {
                date = "";
            }
            invHolder.typeView.setText(date);

            date = invoice.subtype;
            invHolder.subtypeView.setText(date);
        }
    }

    @Override
    public final int getItemCount() {
        if (this.filteredInvoices == null) {
            return 0;
        }
        return this.filteredInvoices.size();
    }
}
