/*
 * Runs a flow as an ordered list of fragments driven by bus events. NextEvent advances
 * currentIndex and shows that fragment, PreviousEvent steps back, and running past either end
 * posts a FinishedEvent or an AbortedEvent. Subclasses fill fragmentList and implement start and
 * onFinished. reset empties the list and sets the index to -1, so the first NextEvent lands on
 * index 0. The index survives recreation through the Bundle, and setTarget swaps stale list
 * entries for the live fragments held by the new manager.
 */
package se.vellador.pinchos.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.FinishedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.PreviousEvent;
import se.vellador.pinchos.coordinator.FlowType;

public abstract class AbstractListFlowController extends AbstractFlowController {

    protected List<Fragment> fragmentList = new ArrayList<>();
    protected int  currentIndex;

    public static final String CURRENT_INDEX_KEY = "currentIndexKey";

    public AbstractListFlowController(FragmentManager fragmentManager, int containerId, boolean requiresUserLoggedIn) {
        super(fragmentManager, containerId, requiresUserLoggedIn);
    }

    @Override
    protected void reset() {
        fragmentList = new ArrayList<>();
        // -1 makes inProcess false and lets the next onNext increment the index to 0, the first
        // fragment.
        currentIndex = -1;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_INDEX_KEY, currentIndex);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to the current value when the key is absent, so a Bundle without it leaves
        // the index unchanged.
        currentIndex = savedInstanceState.getInt(CURRENT_INDEX_KEY, currentIndex);
    }

    @Override
    public void setTarget(FragmentManager fragmentManager, int containerId) {
        super.setTarget(fragmentManager, containerId);

        // Replace list entries that are not added with the added fragment of the same class held by the manager.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment entry = fragmentList.get(i);
            for (Fragment found : fragmentManager.getFragments()) {
                String entryName = entry.getClass().getSimpleName();
                boolean entryAdded = entry.isAdded();
                String foundName = found.getClass().getSimpleName();
                boolean foundAdded = found.isAdded();
                // Matching is by simple class name, so each class is treated as appearing once. If
                // several added fragments share a name, the last one in getFragments wins.
                if (entryName.equals(foundName) && !entry.equals(found) && !entryAdded && foundAdded) {
                    fragmentList.set(i, found);
                }
            }
        }
    }

    @Override
    public boolean inProcess() {
        // An empty list, or an index of -1 after reset, means no flow is running.
        return fragmentList.size() > 0 && currentIndex >= 0;
    }

    public abstract void onFinished(FinishedEvent event);


    @Subscribe
    public void onNext(NextEvent event) {
        currentIndex++;
        // With three fragments, a NextEvent at index 2 moves the index to 3, which equals the
        // size, so the flow finishes successfully instead of showing a fragment.
        if (currentIndex >= fragmentList.size()) {
            FlowType type = event.getType();
            bus.post(new FinishedEvent(true, type));
        } else {
            showCurrentFragment();
        }
    }

    protected void showCurrentFragment() {
        Fragment fragment = fragmentList.get(currentIndex);
        String name = fragment.getClass().getSimpleName();
        // A fragment that is already added is brought back by popping the back stack down to its
        // named entry, rather than being added twice. Flag 0 keeps that entry on the stack.
        if (fragment.isAdded()) {
            // Pop backstack
            fragmentManager.popBackStack(name, 0);
            // After the pop, the index is resynced to the last list position whose class name
            // matches.
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment f = fragmentList.get(i);
                String n = f.getClass().getSimpleName();
                if (n.equals(name)) {
                    currentIndex = i;
                }
            }
        } else {
            // The tag and back-stack name are the class simple name, which is what the pop above
            // looks up.
            fragmentManager.beginTransaction()
                    .add(containerId, fragment, name)
                    .addToBackStack(name)
                    .commit();
        }
    }

    @Subscribe
    public void onPrevious(PreviousEvent event) {
        // When canGoBack refuses, the flow is aborted directly instead of stepping back.
        if (!canGoBack()) {
            onAbort(new AbortedEvent(event.getType()));
            return;
        }

        currentIndex--;
        // Stepping back from index 0 gives -1 and posts an AbortedEvent. onAbort, which is also
        // subscribed, turns that into an unsuccessful FinishedEvent.
        if (currentIndex < 0) {
            bus.post(new AbortedEvent(event.getType()));
        } else {
            showCurrentFragment();
        }
    }

    @Subscribe
    public void onAbort(AbortedEvent event) {
        if (event.getType() == FlowType.LogIn) {
            // Aborting the log-in flow is ignored.
            return;
        }
        // Every other flow type ends with success false, so FinishedEvent listeners see aborts as
        // well as completions.
        bus.post(new FinishedEvent(false, event.getType()));
    }
}
