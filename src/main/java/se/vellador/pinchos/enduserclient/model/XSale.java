package se.vellador.pinchos.enduserclient.model;

/**
 * A cross-sale offer for one product, shown before an order is placed. type names the offer and
 * is recorded on the billable when it is shown.
 */
public class XSale {

    private String productId;
    private String type;
    private String title;
    private String message;
    private String acceptButton;
    private String rejectButton;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAcceptButton() {
        return acceptButton;
    }

    public String getRejectButton() {
        return rejectButton;
    }
}
