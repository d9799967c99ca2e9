/*
 * Supplies the two pages of a ViewPager2 hosted in a fragment: position 0 is the order page and
 * position 1 the begin-payment page.
 */
package se.vellador.pinchos.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import se.vellador.pinchos.fragment.BeginPaymentFragment;
import se.vellador.pinchos.fragment.order.OrderFragment;

public class BottomSheetTabAdapter extends FragmentStateAdapter {

    public BottomSheetTabAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new OrderFragment();
            case 1:
                return new BeginPaymentFragment();
            // getItemCount limits positions to 0 and 1, so the pager does not reach this branch.
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
