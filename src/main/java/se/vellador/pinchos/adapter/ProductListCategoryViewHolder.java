/*
 * Holds a category header row: it caches the title view, puts a bars icon tinted to the title
 * colour in the icon view, and remembers the item id it last showed so callers can skip redundant
 * updates.
 */
package se.vellador.pinchos.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import se.vellador.pinchos.R;

public class ProductListCategoryViewHolder extends RecyclerView.ViewHolder {
    private int id = -1;

    TextView title;

    public ProductListCategoryViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(R.id.title);
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        IconicsDrawable iconDrawable = new IconicsDrawable(itemView.getContext(), FontAwesome.Icon.faw_bars)
                .sizeDp(10).color(title.getCurrentTextColor());
        icon.setImageDrawable(iconDrawable);
    }

    /**
     * Returns false and changes nothing if this id is already shown; otherwise stores the id and
     * returns true.
     */
    public boolean update(int id) {
        if (this.id == id) {
            return false;
        }
        this.id = id;
        return true;
    }

    /**
     * A null title hides the row (GONE) instead of showing an empty header.
     */
    public boolean update(int id, String title) {
        if (this.id == id) {
            return false;
        }
        this.id = id;
        if (title != null) {
            this.title.setText(title);
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
        return true;
    }

    public int getId() {
        return id;
    }
}
