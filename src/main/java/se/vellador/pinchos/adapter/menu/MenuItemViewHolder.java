/*
 * Wraps one menu row's view with no extra fields; sub-views are looked up on itemView when
 * binding.
 */
package se.vellador.pinchos.adapter.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {
    public MenuItemViewHolder(View itemView) {
        super(itemView);
    }
}
