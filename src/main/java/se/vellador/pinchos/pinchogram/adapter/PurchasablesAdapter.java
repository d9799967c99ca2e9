/*
 * Displays Purchasable items in a recycler, each as a bare TextView holding the item's description
 * and formatted price. Unlike ElementAdapter it has no size delegate or pick callback. It keeps
 * the list it is given in a public field and reads from it while binding.
 */
package se.vellador.pinchos.pinchogram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.vellador.pinchos.pinchogram.model.Purchasable;

/**
 * Implementation of {@link RecyclerView.Adapter} for displaying a recycler view collection of
 * available purchases.
 */

public class PurchasablesAdapter extends RecyclerView.Adapter<PurchasablesAdapter.PurchasableViewHolder> {
    /**
     * The list is stored as the reference passed in, not a copy, and the field is public, so
     * callers can read or replace it.
     */
    public List<Purchasable> purchasablesList;

    public static class PurchasableViewHolder extends RecyclerView.ViewHolder {
        public PurchasableViewHolder(View itemView) {
            super(itemView);
        }

        public static PurchasableViewHolder create(Context context) {
            // The view is created in code with no styling, so it shows its text with the TextView
            // defaults.
            TextView view = new TextView(context);
            return new PurchasableViewHolder(view);
        }

        /**
         * Joins the description and the price's formatted value with four spaces, so "Gift card"
         * and "100 kr" become "Gift card    100 kr".
         */
        public void bind(Purchasable purchasable) {
            ((TextView) itemView).setText(purchasable.getDescription() + "    " + purchasable.getPrice().formattedValue());
        }
    }

    public PurchasablesAdapter(List<Purchasable> purchasablesList) {
        this.purchasablesList = purchasablesList;
    }

    @Override
    public PurchasableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PurchasableViewHolder.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(PurchasableViewHolder holder, int position) {
        holder.bind(purchasablesList.get(0));
    }

    /**
     * Change to purchasablesList.size() when fetching & displaying purchasables for real.
     */
    @Override
    public int getItemCount() {
        return 25;
    }
}
