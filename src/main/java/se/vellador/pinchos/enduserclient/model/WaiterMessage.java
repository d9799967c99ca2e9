package se.vellador.pinchos.enduserclient.model;

/**
 * A request to the staff of a venue, e.g. type "SETTLE_BILL" for a table (venue node).
 */
public class WaiterMessage {

    private String type;
    private String venueId;
    private String venueNode;
    private String message;
    private String orderId;

    public WaiterMessage(String type, String venueId, String venueNode, String message, String orderId) {
        this.type = type;
        this.venueId = venueId;
        this.venueNode = venueNode;
        this.message = message;
        this.orderId = orderId;
    }
}
