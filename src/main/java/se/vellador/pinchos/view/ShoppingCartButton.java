/*
 * A floating action button with a black shopping-cart icon. It shows itself only while the bill
 * holds orderables. On attach it registers with the bus, starts invisible and checks the bill
 * straight away; on detach it unregisters. While the game controller's game is running, bill
 * updates are ignored. A game-started event hides the button, and a game-ended event shows it
 * again if the bill is not empty.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.software.shell.fab.ActionButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.util.EggGame;

public class ShoppingCartButton extends ActionButton {

    public ShoppingCartButton(Context context) {
        super(context);
        init();
    }

    public ShoppingCartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShoppingCartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShoppingCartButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Inject protected Bus bus;

    private void init() {
        ObjectGraphHelper.inject(this);
        Drawable icon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_shopping_cart).color(Color.BLACK);
        setImageDrawable(icon);
    }

    /**
     * Hidden while the egg game runs and shown again when it ends, if the bill holds orderables.
     */
    @Subscribe
    public void onGameEvent(EggGame.EggGameEvent eggGameEvent) {
        if(eggGameEvent.getGameStatus() == EggGame.EggGameEvent.GameStatus.STARTED) {
            setVisibility(INVISIBLE);
        } else if(eggGameEvent.getGameStatus() == EggGame.EggGameEvent.GameStatus.ENDED) {
            Billable billable = Platform.getStateMachine().getBillable();
            if(billable != null && billable.getOrderableCount() > 0) {
                setVisibility(VISIBLE);
            }
        }
    }

    @Subscribe
    public void onBillableChanged(BillableUpdatedEvent event) {
        // This keeps a bill update during a game from showing the button that the game-start event
        // hid.
        if(GameController.game != null && GameController.game.isRunning()) return;

        Billable billable = Platform.getStateMachine().getBillable();
        // A null billable or a count of zero both hide the button. For example, three orderables
        // show it and zero hide it.
        if(billable != null && billable.getOrderableCount() > 0) {
            show();
        } else {
            hide();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is off screen.
        bus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bus.register(this);
        setVisibility(INVISIBLE);
        // The event argument is never read, so null is passed here only to run the same bill check
        // at once.
        onBillableChanged(null);
    }
}
