/*
 * Creates a view holder for a parent and view type; the generic adapter hands all holder creation
 * to it.
 */
package se.vellador.pinchos.adapter.generic;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(ViewGroup parent, int viewType);
}
