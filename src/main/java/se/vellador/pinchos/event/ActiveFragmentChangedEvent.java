/*
 * Immutable pair of an activity and the fragment active in it; holding the references keeps that
 * activity reachable while the event lives.
 */
package se.vellador.pinchos.event;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ActiveFragmentChangedEvent {
    private final Activity activity;
    private final Fragment fragment;

    public ActiveFragmentChangedEvent(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
