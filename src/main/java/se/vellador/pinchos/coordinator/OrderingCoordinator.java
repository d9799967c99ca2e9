/*
 * Coordinates the ordering flow in the bottom-sheet container. The state is read from the fragment
 * shown there: ORDERING for an OrderFragment, XSALE for an XSaleFragmentDialog. finish pops back
 * to and including the OrderFragment entry.
 */
package se.vellador.pinchos.coordinator;

import androidx.fragment.app.Fragment;

import java.util.List;

import se.vellador.pinchos.dialog.XSaleFragmentDialog;
import se.vellador.pinchos.fragment.BottomSheetTabFragment;
import se.vellador.pinchos.fragment.order.OrderFragment;
import se.vellador.pinchos.model.ProductDetailViewModel;
import se.vellador.pinchos.model.XSaleBehaviourModel;
import se.vellador.pinchos.presenter.MainActivityPresenter;

public class OrderingCoordinator extends FlowCoordinator<OrderingCoordinator.State, MainActivityPresenter> {

    public enum State {
       ORDERING, XSALE,
    }

    public OrderingCoordinator() {
        super(new MainActivityPresenter(MainActivityPresenter.FragmentContainer.BOTTOM_SHEET));
    }

    @Override
    public State getState() {

        Fragment orderFragment = presenter.currentFragment();

        // Only the top fragment is checked, so a BottomSheetTabFragment holding an OrderFragment
        // as a child still yields null, unlike getOrderFragment.
        if (orderFragment == null) { return null; }
        else if (orderFragment instanceof OrderFragment) {
            return State.ORDERING;
        } else if (orderFragment instanceof XSaleFragmentDialog) {
            return State.XSALE;
        }
        return null;
    }

    @Override
    public void start() {
        if (getState() != null) return; // Don't restart
        presentOrderFragment();
    }

    @Override
    public void finish() {
        reset();
    }


    private void presentOrderFragment() {
        getState();
    }

    public void presentXSale(ProductDetailViewModel productModel, XSaleBehaviourModel behaviourModel) {
        XSaleFragmentDialog dialog = XSaleFragmentDialog.newInstance(productModel, behaviourModel);
        // Calls the presenter directly and skips the null check in present; the constructor always
        // supplies a presenter.
        presenter.present(dialog);
    }

    private OrderFragment getOrderFragment() {
        // Checks the current fragment first, then the child fragments of a BottomSheetTabFragment,
        // and returns the first OrderFragment found, or null.
        Fragment fragment = presenter.currentFragment();

        if (fragment != null && fragment instanceof OrderFragment) {
            return (OrderFragment)fragment;
        }

        if(fragment != null && fragment instanceof BottomSheetTabFragment) {
            List<Fragment> fragments = ((BottomSheetTabFragment) fragment).getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment childFragment : fragments) {
                    if (childFragment instanceof OrderFragment) {
                        return (OrderFragment)childFragment;
                    }
                }
            }
        }
        return null;
    }

    @Override
    String getFirstFragmentSimpleName() {
        return "OrderFragment";
    }
}
