/*
 * A LinearLayoutManager that also lays out rows beyond the visible area so they are ready before
 * they scroll in. It uses 600 extra pixels unless a non-negative value is given through the
 * constructor or the setter.
 */
package se.rensavia.silentorder.app.platform.lib.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    /**
     * -1 means unset; only the int constructor and setExtraLayoutSpace change it.
     */
    private int extraLayoutSpace = -1;
    public PreCachingLayoutManager(Context context) {
        super(context);
    }


    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > -1){
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
