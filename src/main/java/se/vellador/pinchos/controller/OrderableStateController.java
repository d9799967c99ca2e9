package se.vellador.pinchos.controller;

/**
 * Reports, for each menu item id, whether it can be ordered, why not, and the amount in the order.
 */
public interface OrderableStateController {
    boolean isOrderable(String menuItemId);
    String getDisabledReason(String menuItemId);
    Double getAmountInOrder(String menuItemId);
}
