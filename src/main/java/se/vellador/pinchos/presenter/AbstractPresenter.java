/*
 * Wraps fragment transactions against a FragmentManager and container view id that subclasses
 * supply through the two abstract methods. Every public method first asks for the manager and does
 * nothing, or returns null, when there is none, so calls made without a manager are dropped
 * instead of failing. Fragments are tagged, and back-stack entries named, by their class's simple
 * name, which is the name popBackStack must be given to reach them.
 */
package se.vellador.pinchos.presenter;

import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public abstract class AbstractPresenter {

    // ------------------------------------------------------------------------------------------
    // INTERNAL
    // ------------------------------------------------------------------------------------------

    private FragmentTransaction createTransaction() {
        // Returns null when no manager is available, so each caller must check the result before
        // using it.
        FragmentManager fm = getFragmentManager();
        if (fm == null) return null;
        return fm.beginTransaction();
    }

    // ------------------------------------------------------------------------------------------
    // PUBLIC
    // ------------------------------------------------------------------------------------------



    public void present(Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction fragmentTransaction = createTransaction();
        if (fragmentTransaction == null) return;
        final String tag = fragment.getClass().getSimpleName();
        // replace removes whatever fragment is in the container before adding this one, and the
        // back-stack entry lets Back reverse that swap.
        fragmentTransaction
                .replace(getContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Same replace as present, but with no back-stack entry, so Back does not return to the
     * fragment that was replaced.
     */
    public void presentButDontAddToBackStack(Fragment fragment) {
        if (fragment == null) return;
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        final String tag = fragment.getClass().getSimpleName();
        fm.beginTransaction()
                .replace(getContainerId(), fragment, tag)
                .commit();
    }

    public void presentFragment(Fragment to, List<Pair<View, String>> elements) {
        if (to == null) return;
        FragmentTransaction fragmentTransaction = createTransaction();
        if (fragmentTransaction == null) return;
        // Each pair maps a view in the outgoing layout to the transition name it animates to; a
        // null list gives a plain replace.
        if (elements != null) {
            for (Pair<View, String> pair : elements) {
                fragmentTransaction.addSharedElement(pair.first, pair.second);
            }
        }

        fragmentTransaction.replace(getContainerId(), to, to.getClass().getSimpleName()).addToBackStack(to.getClass().getSimpleName()).commit();

    }

    /**
     * The transaction is put on the back stack before show commits it, so Back dismisses the
     * dialog. Unlike the fragment overloads, dialog must not be null.
     */
    public void present(DialogFragment dialog) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(dialog.getClass().getSimpleName());
            dialog.show(transaction, dialog.getClass().getSimpleName());
        }
    }

    public void popBackStack(String name, boolean inclusive) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        // With inclusive the named entry is popped too; with 0 only the entries above it are
        // popped.
        fm.popBackStack(name, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public Fragment currentFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return null;
        // Returns whatever fragment is currently in the container, or null if it is empty or there
        // is no manager.
        return fm.findFragmentById(getContainerId());
    }


    abstract FragmentManager getFragmentManager();

    abstract int getContainerId();

    /**
     * Pairs a view with its transition name, the same pairing presentFragment receives as a Pair.
     */
    public static class SharedElementsTuple {

        View sharedElement;
        String transitionName;

        public SharedElementsTuple(View sharedElement, String transitionName) {
            this.sharedElement = sharedElement;
            this.transitionName = transitionName;
        }
    }




}
