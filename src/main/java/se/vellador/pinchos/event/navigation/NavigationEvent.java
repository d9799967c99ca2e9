/*
 * Describes fragment navigation as command objects that a caller builds through the static
 * factories and later applies by passing a FragmentManager to navigate. Each event holds only what
 * it was built with, so it can be created away from the UI and run once a manager is available.
 * ShowFragment replaces a container's content and, by default, records a back stack entry named
 * after the fragment's simple class name. PopBackStack and popTo/popPast later search for those
 * names. PopBackStack tries its tags in order and clears the whole stack if none is found.
 * ShowDialog shows a dialog fragment under a tag with a cancelable flag.
 */
package se.vellador.pinchos.event.navigation;

import android.util.Pair;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;
import java.util.List;

import se.vellador.pinchos.R;

public interface NavigationEvent {

    void navigate(FragmentManager fm);

    static NavigationEvent showFragment(Fragment fragment) {
        return new ShowFragment(fragment);
    }

    static NavigationEvent showFragment(Fragment fragment, @IdRes int container) {
        return new ShowFragment(fragment, container);
    }

    static NavigationEvent showFragment(Fragment fragment, @IdRes int container, String tag, boolean addToBackStack) {
        return new ShowFragment(fragment, container, tag, addToBackStack);
    }

    /**
     * popTo leaves the fragment with this tag on top, while popPast also removes it by popping
     * with POP_BACK_STACK_INCLUSIVE.
     */
    static NavigationEvent popTo(String tag) {
        return new PopBackStack(false, tag);
    }

    /**
     * Tags are tried in the given order, and only the first one present in the manager is popped
     * to.
     */
    static NavigationEvent popTo(String... tags) {
        return new PopBackStack(false, tags);
    }

    static NavigationEvent popPast(String tag) {
        return new PopBackStack(true, tag);
    }

    static NavigationEvent popPast(String... tags) {
        return new PopBackStack(true, tags);
    }

    static NavigationEvent showDialog(DialogFragment dialogFragment) {
        return new ShowDialog(dialogFragment);
    }

    class ShowFragment implements NavigationEvent {

        Fragment fragment;
        int container;
        String tag;
        boolean addToBackStack;

        /**
         * Optional; when set through setSharedElement before navigate, this view is animated under
         * its transition name during the replace.
         */
        Pair<View, String> sharedElement;

        public void setSharedElement(View view, String transitionName) {
            this.sharedElement = new Pair<>(view, transitionName);
        }

        private ShowFragment(Fragment fragment) {
            this(fragment, R.id.fragContainer);
        }

        private ShowFragment(Fragment fragment, @IdRes int container) {
            // The default tag is the fragment's simple class name, so a TheCircusStartFragment is
            // both tagged and stacked as "TheCircusStartFragment".
            this(fragment, container, fragment.getClass().getSimpleName(), true);
        }

        private ShowFragment(Fragment fragment, @IdRes int container, String tag, boolean addToBackStack) {
            this.fragment = fragment;
            this.container = container;
            this.tag = tag;
            this.addToBackStack = addToBackStack;
        }

        @Override
        public void navigate(FragmentManager fm) {
            FragmentTransaction ft = fm.beginTransaction()
                    .replace(container, fragment, tag);
            if (addToBackStack) {
                // The back stack entry gets the same name as the fragment tag, which is what lets
                // PopBackStack find the fragment by tag and then pop by entry name.
                ft.addToBackStack(tag);
            }
            if (sharedElement != null) {
                // Shared element transitions between fragments need reordering allowed, so it is
                // only turned on when a shared element is set.
                ft.setReorderingAllowed(true);
                ft.addSharedElement(sharedElement.first, sharedElement.second);
            }
            // commit is asynchronous, so right after navigate returns the new fragment may not yet
            // be found by tag.
            ft.commit();
        }
    }

    class PopBackStack implements NavigationEvent {

        List<String> tags;
        boolean isPopInclusive;

        public PopBackStack(boolean isPopInclusive, String... tags) {
            this.tags = Arrays.asList(tags);
            this.isPopInclusive = isPopInclusive;
        }

        protected PopBackStack(boolean isPopInclusive, String tag) {
            this.tags = Arrays.asList(tag);
            this.isPopInclusive = isPopInclusive;
        }

        @Override
        public void navigate(FragmentManager fm) {
            for (String tag : tags) {
                // The tag is checked against live fragments first; for example, popPast("A", "B")
                // with only B present pops B and every entry above it.
                if (fm.findFragmentByTag(tag) != null) {
                    fm.popBackStack(tag, isPopInclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                    return;
                }
            }
            // We didn't find any of the tags being popped to, so just pop all fragment to
            // get rid of orphaned fragments
            if (fm.getBackStackEntryCount() > 0) {
                // Entry 0 is the oldest on the back stack, so popping it inclusively removes every
                // entry.
                String firstTag = fm.getBackStackEntryAt(0).getName();
                Fragment f = fm.findFragmentByTag(firstTag);
                // Tag was not found, lets pop everything
                fm.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    class ShowDialog implements NavigationEvent {

        String tag;
        boolean cancellable;
        DialogFragment dialogFragment;

        protected ShowDialog(DialogFragment dialogFragment) {
            // Without an explicit tag, the dialog's simple class name is used and the dialog is
            // cancelable.
            this(dialogFragment, dialogFragment.getClass().getSimpleName());
            this.dialogFragment = dialogFragment;
        }

        protected ShowDialog(DialogFragment dialogFragment, String tag) {
            this(dialogFragment, tag, true);
        }

        protected ShowDialog(DialogFragment dialogFragment, String tag, boolean cancellable) {
            this.dialogFragment = dialogFragment;
            this.tag = tag;
            this.cancellable = cancellable;
        }

        @Override
        public void navigate(FragmentManager fm) {
            // The dialog is shown under the tag given at construction.
            String tag = this.tag;
            // Cancelable is set right before showing, so the dialog reflects the flag chosen at
            // construction.
            dialogFragment.setCancelable(cancellable);
            dialogFragment.show(fm, tag);
        }
    }
}
