package se.vellador.pinchos.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Looks up the parent hierarchy for the first child fragment with the given tag.
     *
     * It will first try finding it in this fragment's ChildManager,
     * if the fragment was not found there, the method will either continue
     * checking the ChildManager of this parent or return null
     *
     */
    public static Fragment findParentFragmentByTag(String tag, Fragment fragment, boolean continueSearchingUpwardsInTree){
        // Ends the search when the top of the hierarchy is passed.
        if(fragment == null){
            return null;
        }
        // Searches this fragment's own children first, then each ancestor's children in turn.
        Fragment childFragment = fragment.getChildFragmentManager().findFragmentByTag(tag);
        if(childFragment != null){
            return childFragment;
        } else if(continueSearchingUpwardsInTree) {
            return findParentFragmentByTag(tag, fragment.getParentFragment(), true);
        } else {
            return null;
        }
    }

    /**
     * Returns null both when nothing has the tag and when the match is of another type.
     */
    public static <T> T findFragmentByTag(String tag, Class<T> expectedClazz, FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if(f == null) {
            return null;
        }

        try {
            return expectedClazz.cast(f);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Search the parent ladder for the first occurrence of this class.
     */
    public static <T> T findParentFragment(Fragment currentFragment, Class<T> superType) {
        return findParentFragment(currentFragment, superType, true);
    }

    public static <T> T findParentFragment(Fragment currentFragment, Class<T> superType, boolean continueSearchingUpwardsInTree){
        if(currentFragment == null) {
            return null;
        }

        // Class.cast(null) returns null without throwing, so reaching the top ends the walk with
        // null.
        Fragment parent = currentFragment.getParentFragment();
        try {
            return superType.cast(parent);
        } catch (ClassCastException e) {
            // With continueSearchingUpwardsInTree false, only the immediate parent is checked.
            if (continueSearchingUpwardsInTree) {
                return findParentFragment(parent, superType, continueSearchingUpwardsInTree);
            }
            return null;
        }
    }
}
