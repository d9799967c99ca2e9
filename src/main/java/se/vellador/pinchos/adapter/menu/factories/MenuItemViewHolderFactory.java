/*
 * Inflates the layout whose resource id is the view type and wraps the result in a menu view
 * holder.
 */
package se.vellador.pinchos.adapter.menu.factories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.generic.ViewHolderFactory;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;

public class MenuItemViewHolderFactory implements ViewHolderFactory<MenuItemViewHolder> {
    @Override
    public MenuItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself. Passing the parent
        // still lets the inflater build layout params for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The carousel header is given half the parent's width and full height, replacing the
        // inflated layout params.
        if (viewType == R.layout.horizontal_header_layout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parent.getWidth() / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }
        return new MenuItemViewHolder(view);
    }
}
