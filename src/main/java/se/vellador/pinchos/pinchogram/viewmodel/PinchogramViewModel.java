/*
 * Base for the pinchogram view models: it captures the platform state machine at construction and
 * routes venue, content and template reads and writes through it, so every subclass shares one
 * state. It also builds icon drawables from the Material Design Iconic font.
 */
package se.vellador.pinchos.pinchogram.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramViewModelInterface;

public abstract class PinchogramViewModel extends AndroidViewModel implements PinchogramViewModelInterface {

    /**
     * Static and mutable, so changing these affects later default icons from every instance.
     */
    public static int iconSize = 24;
    public static int iconColorResource = R.color.md_white_1000;

    /**
     * Captured once in the constructor; each instance keeps the one returned then.
     */
    StateMachine stateMachine;

    public PinchogramViewModel(@NonNull Application application) {
        super(application);
        stateMachine = Platform.getStateMachine();
    }

    /**
     * Package-private accessors; these just delegate to the state machine.
     */
    void setPinchogramVenue(Venue venue) {
        stateMachine.setPinchogramVenue(venue);
    }

    Venue getPinchogramVenue() {
        return stateMachine.getPinchogramVenue();
    }

    void setPinchogramContent(PinchogramContent pinchogramContent) {
        stateMachine.setPinchogramContent(pinchogramContent);
    }

    PinchogramContent getPinchogramContent() {
        return stateMachine.getPinchogramContent();
    }

    void setPinchogramTemplate(PinchogramTemplate pinchogramTemplate) {
        stateMachine.setPinchogramTemplate(pinchogramTemplate);
    }

    PinchogramTemplate getPinchogramTemplate() {
        return stateMachine.getPinchogramTemplate();
    }

    /**
     * Uses the application context rather than any activity context.
     */
    public Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }

    @Override
    public Drawable getCloseIcon() {
        // Close is 18 dp and back 16 dp, both white, rather than the default size.
        return getIcon(MaterialDesignIconic.Icon.gmi_close, 18, R.color.md_white_1000);
    }


    @Override
    public Drawable getBackButtonIcon() {
        return getIcon(MaterialDesignIconic.Icon.gmi_arrow_back, 16, R.color.md_white_1000);
    }

    /**
     * Size and color come from the static fields above, read at call time.
     */
    Drawable getIcon(MaterialDesignIconic.Icon icon) {
        return new IconicsDrawable(getApplicationContext(), icon).sizeDp(iconSize).colorRes(iconColorResource);
    }

    Drawable getIcon(MaterialDesignIconic.Icon icon, int sizeDp, int colorResource) {
        return new IconicsDrawable(getApplicationContext(), icon).sizeDp(sizeDp).colorRes(colorResource);
    }
}
