/*
 * Holds a list of untyped items and binds each one to a platform one-line row. Subclasses decide
 * only an item's text and whether it is bold. setItems swaps the whole list and redraws every row,
 * and taps go through a separately set row listener, so the adapter works with or without one.
 */
package app.invoice;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The rows of a bottom sheet: one line of text per item, the selected one in bold. A tap hands
 * the item to the row listener.
 */
public abstract class SheetListAdapter extends RecyclerView.Adapter<SheetListAdapter.RowHolder> {

    public interface RowListener {
        void onRowClicked(Object item);
    }

    /**
     * Never null: it starts empty, and setItems replaces null with an empty list, so getItemCount
     * and onBindViewHolder need no null check.
     */
    public ArrayList items = new ArrayList();
    public RowListener rowListener;

    public abstract String textOf(Object item);

    public boolean isSelected(Object item) {
        return false;
    }

    public void setItems(ArrayList items) {
        // The list passed in is kept by reference, not copied, so later changes to it appear only
        // after refreshList or setItems.
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    public void setRowListener(RowListener rowListener) {
        this.rowListener = rowListener;
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final Object item = items.get(position);
        holder.text.setText(textOf(item));
        // Both styles are set on every bind because a recycled row may still be bold from an
        // earlier item.
        holder.text.setTypeface(null, isSelected(item) ? Typeface.BOLD : Typeface.NORMAL);
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (rowListener != null) {
                rowListener.onRowClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public RowHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside simple_list_item_1, the layout inflated in
            // onCreateViewHolder.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
