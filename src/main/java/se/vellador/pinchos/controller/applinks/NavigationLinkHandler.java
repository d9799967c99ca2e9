/*
 * Forwards navigation app links to the bus as AppLinkNavigationEvents that carry the link's path.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

import se.vellador.pinchos.event.AppLinkNavigationEvent;

public class NavigationLinkHandler extends LessAbstractAppLinksHandler{
    public static final String GO_TO_HOME = "/go-to-home";
    public static final String GO_TO_DRINKS = "/go-to-drinks";
    public static final String GO_TO_FOOD = "/go-to-foods";
    public static final String GO_TO_ORDERS = "/go-to-orders";
    public static final String GO_TO_PAY = "/go-to-pay";
    public static final String GO_TO_MENU = "/go-to-menu";


    /**
     * These registered paths also serve as navigation targets, and ProductLinkHandler reuses
     * GO_TO_FOOD and GO_TO_DRINKS.
     */
    public NavigationLinkHandler(BusDelegate delegate) {
        super(delegate);
        paths.add(GO_TO_HOME);
        paths.add(GO_TO_DRINKS);
        paths.add(GO_TO_FOOD);
        paths.add(GO_TO_ORDERS);
        paths.add(GO_TO_PAY);
        paths.add(GO_TO_MENU);
    }

    @Override
    public void handle(Uri uri) {
        // No path check happens here. The raw path, such as /go-to-pay, becomes the event payload,
        // and the receiver decides where it leads.
        busDelegate.postOrQueue(new AppLinkNavigationEvent(uri.getPath()));

    }
}
