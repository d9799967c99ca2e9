/*
 * Copies the values it needs out of a DeliveryTime at construction and tags them with a variant,
 * so later changes to that DeliveryTime do not reach the event.
 */
package se.vellador.pinchos.event;

import java.util.Locale;

import se.vellador.pinchos.enduserclient.model.DeliveryTime;

public class DeliveryTimeFetchedEvent {
    private final String pauseText;
    private final String deliveryTime;
    private final String variant;
    private boolean takeAwayIsPaused;

    public DeliveryTimeFetchedEvent(DeliveryTime time, String variant) {
        // The language code comes from the device default locale at this moment; for Swedish in
        // Sweden it is "sv", and a later locale change leaves this text unchanged.
        pauseText = time.getPauseText(Locale.getDefault().getLanguage());
        deliveryTime = time.getAvg();
        this.variant = variant;
        takeAwayIsPaused = time.getPaused();
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getVariant() {
        return variant;
    }

    public String getPauseText() {
        return pauseText;
    }

    public boolean isTakeAwayIsPaused() {
        return takeAwayIsPaused;
    }
}
