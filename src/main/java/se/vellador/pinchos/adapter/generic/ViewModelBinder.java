/*
 * Binds a view model's data onto an existing view holder.
 */
package se.vellador.pinchos.adapter.generic;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewModelBinder<VH extends RecyclerView.ViewHolder, VM> {
    void bind(VM type, VH holder);
}
