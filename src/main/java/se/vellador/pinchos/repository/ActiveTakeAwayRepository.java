package se.vellador.pinchos.repository;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;

public interface ActiveTakeAwayRepository {

    void addObserver(ActiveTakeAwayRepository.Observer observer);

    void removeObserver(ActiveTakeAwayRepository.Observer observer);

    void fetchActiveTakeAwayOrder();

    void fetchActiveTakeAwayOrderVenue(Order activeTakeAwayOrder) throws IllegalStateException;

    /**
     * Results arrive through these callbacks, not return values. The venue callback delivers the
     * venue, assortment and venue id together.
     */
    public interface Observer{

        void activeTakeAwayOrderWasUpdated(Order activeTakeAwayOrder);

        void activeTakeAwayOrderVenueWasFetched(Venue venue, ProductAssortment assortment, String venueId);
    }

}
