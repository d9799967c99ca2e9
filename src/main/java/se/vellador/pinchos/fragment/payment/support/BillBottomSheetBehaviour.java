/*
 * A bottom sheet behavior that ignores nested scrolls while the sheet is fully expanded, so
 * scrolling inside it does not drag the sheet; in every other state nested scrolls are handled as
 * usual.
 */
package se.vellador.pinchos.fragment.payment.support;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BillBottomSheetBehaviour extends BottomSheetBehavior {
    public BillBottomSheetBehaviour(Context context, RecyclerView recyclerView) {
        // No attribute set is passed, so the behavior starts with its default settings.
        super(context, null);
        this.recyclerView = recyclerView;
    }

    RecyclerView recyclerView;
    public int scrollY = 0;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (getState() == STATE_EXPANDED) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

}
