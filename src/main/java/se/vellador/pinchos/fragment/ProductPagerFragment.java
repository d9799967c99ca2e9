/*
 * Hosts the home, drinks and food pages in a ViewPager and turns app-link and leaderboard events
 * into page changes. The fragment listens on the bus only between onResume and onPause, and each
 * resume runs a RefreshTask. onFragmentResumed fetches unpaid orders for the current venue, and
 * the toolbar title falls back to the app name when there is no venue. Back navigation is passed
 * to an EditorialFragment only when the home page is current. Destroying the view quits an egg
 * game if one is running.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.MainPagerAdapter;
import se.vellador.pinchos.com.Games.EggHuntDialog;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.fragment.web.EditorialFragment;
import se.vellador.pinchos.util.EggGame;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class ProductPagerFragment extends Fragment implements
        ResumeAwareFragment, ToolbarTitleSetter, ToolbarElevationSetter {

    private static final String EGG_TAG = "EGG";
    private MainPagerAdapter mainPagerAdapter;
    private ViewPager pager;

    @Inject protected Bus bus;

    private View root;

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };

    public ProductPagerFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.main_pager, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.vpPager);
        // With three pages, a limit of two keeps every page alive whichever one is showing.
        pager.setOffscreenPageLimit(2);
        mainPagerAdapter = new MainPagerAdapter(getChildFragmentManager(),
                getString(R.string.home), getString(R.string.drinks), getString(R.string.food));
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(mainPagerAdapter);
        // Gives the adapter the starting page, which getEditorialFragmentIfCurrentFragment then
        // checks.
        mainPagerAdapter.setCurrentItem(pager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GameController.Game game = GameController.game;
        if (game != null && game instanceof EggGame) {
            // Ending the egg game here stops it from outliving the lists that display its eggs.
            game.quit(bus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        // Starts a fresh RefreshTask on every resume.
        Runner.run(new RefreshTask(true));
    }

    @Subscribe
    public void onShowEggHuntLeaderboards(
            EggHuntDialog.ShowEggHuntLeaderboardsEvent event) {
        pager.setCurrentItem(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        bus.unregister(this);

        super.onPause();
    }

    @Override
    public void onFragmentResumed() {
        Venue venue = Platform.getStateMachine().getVenue();
        if (venue != null) {
            Runner.run(new FetchUnpaidOrdersTask(venue.getId(), false, null, true));
        }
    }

    @Override
    public String getToolbarTitle() {
        Venue venue = Platform.getStateMachine().getVenue();
        if (venue != null) {
            return venue.getTitle();
        }
        return getString(R.string.app_name);
    }


    @Subscribe
    @SuppressWarnings("unused")
    public void onAppLinkNavigation(AppLinkNavigationEvent event) {
        switch (event.destination) {
            case "/go-to-home":
                pager.setCurrentItem( 0 );
                break;
            case "/go-to-drinks":
                pager.setCurrentItem( 1 );
                break;
            case "/go-to-foods":
                pager.setCurrentItem( 2 );
                break;
            case "/go-to-menu":
                // Keeps drinks or food if one of them is showing; from home it goes to drinks
                // (page 1).
                pager.setCurrentItem( pager.getCurrentItem() != 0 ? pager.getCurrentItem() : 1 );
                break;
            default:
        }
    }

    public EditorialFragment getEditorialFragmentIfCurrentFragment() {
        // Only page 0 can host the editorial page, and the first child fragment is taken to be
        // that page.
        if (mainPagerAdapter.getCurrentItem() != 0) return null;

        if (getChildFragmentManager().getFragments().size() <= 0) return null;

        Fragment fragment = getChildFragmentManager().getFragments().get( 0 );

        return fragment instanceof EditorialFragment ? (EditorialFragment)fragment : null;
    }

    public boolean canGoBack() {
        EditorialFragment fragment = getEditorialFragmentIfCurrentFragment();

        return fragment != null ? fragment.canGoBack() : false;
    }

    public void goBack() {
        EditorialFragment fragment = getEditorialFragmentIfCurrentFragment();

        if (fragment != null) fragment.goBack();
    }

    @Override
    public int getElevation() {
        // The toolbar over this pager gets no elevation.
        return 0;
    }
}
