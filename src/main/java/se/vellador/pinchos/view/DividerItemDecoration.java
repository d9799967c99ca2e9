package se.vellador.pinchos.view;

import android.content.Context;

/**
 * The list divider of the theme between rows; orientation is LinearLayoutManager's.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
