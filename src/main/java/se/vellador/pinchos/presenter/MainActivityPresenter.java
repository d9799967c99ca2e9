package se.vellador.pinchos.presenter;

import android.app.Activity;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.event.AlertEventWithStringId;

/**
 * Class which handles actions from the UI (often dispatched tasks and similar) and tells
 * the {@link MainActivity} what to actually do.
 */
public class MainActivityPresenter extends Presenter<MainActivity> {

    @Inject
    Bus bus;

    /**
     * Selects which view in the MainActivity layout the fragment operations target.
     */
    public enum FragmentContainer {
        MAIN,
        BOTTOM_SHEET
    }

    FragmentContainer fragmentContainer;

    public MainActivityPresenter(FragmentContainer fragmentContainer) {
        super();
        // Must run before bus is used; both alert methods post on it.
        ObjectGraphHelper.inject(this);
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    int getContainerId() {
        return getId(fragmentContainer);
    }

    @Override
    public boolean isThisMyActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    /**
     * Look up the container from which we can perform FragmentManager operations, the container
     * is fetched from the {@link FragmentContainer} enum and is cross referenced with a view ID
     * located in the layout of the MainActivity.
     *
     * @return An int representing the current view from which the MainActivity should perform
     * FragmentManager operations.
     */
    public int getId(FragmentContainer container) {
        // A null container falls back to the main container, the same as MAIN.
        if (container == null) return R.id.fragContainer;
        switch (container) {
            case BOTTOM_SHEET:
                return R.id.bottom_sheet_fragment_container;
            case MAIN:
            default:
                return R.id.fragContainer;
        }
    }

    public void showOkAlert(String message, Object callbackObject) {
        // Posted on the bus rather than shown here, so the AlertEvent subscriber decides how to
        // display it.
        bus.post(new AlertEvent(message, callbackObject));
    }

    public void showOkAlert(int message, Object callbackObject) {
        // Same, but the message is a string resource id.
        bus.post(new AlertEventWithStringId(message, callbackObject));
    }
}
