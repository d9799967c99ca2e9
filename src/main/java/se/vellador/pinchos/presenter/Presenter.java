/*
 * Ties a presenter to its activity through app lifecycle callbacks: the constructor injects
 * dependencies and registers as a listener, onAppResumed stores a weak reference when
 * isThisMyActivity accepts the activity, and onActivityWillStop clears it. While no reference is
 * held, getFragmentManager returns null, so the inherited navigation calls do nothing between a
 * stop and the next resume. The weak reference does not keep the activity from being garbage
 * collected.
 */
package se.vellador.pinchos.presenter;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.R;

public abstract class Presenter<A extends AppCompatActivity> extends AbstractPresenter implements AppActivityState.AppStateListener {

    private WeakReference<A> weakActivity;

    public Presenter() {
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
    }

    // ------------------------------------------------------------------------------------------
    // INTERNA
    // ------------------------------------------------------------------------------------------

    A getActivity(){
        // Null before the first matching resume, after a matching stop, or once the activity has
        // been collected.
        return weakActivity == null ? null : weakActivity.get();
    }

    int getContainerId() {
        // Default container; subclasses may override this to target another view.
        return R.id.fragContainer;
    }

    FragmentManager getFragmentManager() {
        final A activity = getActivity();
        return getActivity() != null ? activity.getSupportFragmentManager() : null;
    }

    public abstract boolean isThisMyActivity(Activity activity);

    // ------------------------------------------------------------------------------------------
    // LIFECYCLE METHODS
    // ------------------------------------------------------------------------------------------

    public void onAppResumed(Activity activity) {
        if (isThisMyActivity(activity)) {
            // The unchecked cast is reached only after isThisMyActivity accepts, so that check
            // must only accept activities of type A.
            this.weakActivity = new WeakReference<A>((A) activity);
        }
    }

    public void onAppPaused(Activity activity) {
    }

    public void onActivityWillStop(Activity activity) {
        if(isThisMyActivity(activity)) {
            if(weakActivity != null) {
                weakActivity.clear();
                weakActivity = null;
            }
        }
    }

    public void onActivityWillDestroy(Activity activity){

    }

}
