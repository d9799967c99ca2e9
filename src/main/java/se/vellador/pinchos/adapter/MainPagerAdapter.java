/*
 * Backs a three-page pager. Page 0 is the editorial page, and pages 1 and 2 are menu lists indexed
 * from 0, titled with the upper-cased drinks and food labels. currentItem is only stored for
 * callers: it starts at -1 and changes only through setCurrentItem.
 */
package se.vellador.pinchos.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import se.vellador.pinchos.fragment.menu.MenuListFragment;
import se.vellador.pinchos.fragment.web.EditorialFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final String editorialString;
    private final String drinksString;
    private final String foodString;
    private int currentItem = -1;

    public MainPagerAdapter(FragmentManager fm, String editorial, String drinks, String food) {
        super(fm);

        // Titles are upper-cased once here, in the default locale, rather than on each
        // getPageTitle call.
        this.editorialString = editorial.toUpperCase();
        this.drinksString = drinks.toUpperCase();
        this.foodString = food.toUpperCase();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public Fragment getItem(int index) {
        if (index == 0)
            return EditorialFragment.newInstance();
        else {
            // Shifts past the editorial page: index 1 gives menu list 0 and index 2 gives menu
            // list 1.
            return MenuListFragment.newInstance(index - 1);
        }
    }

    @Override
    public CharSequence getPageTitle(int index) {
        switch (index) {
            case 0:
                return editorialString;
            case 1:
                return drinksString;
            case 2:
                // The food title gets a trailing space appended.
                return "" + foodString + " ";
        }
        return null;
    }

    public void setCurrentItem(int i) {
        currentItem = i;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
