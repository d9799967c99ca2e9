package se.vellador.pinchos.enduserclient.model;

/**
 * A payment service provider's setup at a venue.
 */
public class PSP {

    private boolean active;

    public boolean isActive() {
        return active;
    }
}
