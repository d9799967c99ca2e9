/*
 * Resolves the id query parameter against the current product assortment and turns the link into
 * show, add or subtract events, plus navigation to the product's category screen. Without a loaded
 * assortment, the uri itself goes to the delegate with the ASSORTMENT requirement and a toast asks
 * the user to select a venue. The search runs three levels deep: the root, then categories, then
 * subcategories holding products. The category name picks the navigation path. Most events are
 * posted with the ASSORTMENT requirement and the source uri.
 */
package se.vellador.pinchos.controller.applinks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.event.ScrollToProductEvent;
import se.vellador.pinchos.event.ShowProductEvent;
import se.vellador.pinchos.event.ToastEvent;
import se.vellador.pinchos.model.ProductDetailViewModel;

public class ProductLinkHandler extends LessAbstractAppLinksHandler {

    public static final String ADD_PRODUCT = "/add-product";
    public static final String SUBTRACT_PRODUCT = "/subtract-product";
    public static final String SHOW_PRODUCT = "/show-product";
    /**
     * Localized toast text, read from resources once in the constructor.
     */
    String selectVenueToContinue;

    ProductLinkHandler(Context context, BusDelegate delegate) {
        super(delegate);
        paths.add(ADD_PRODUCT);
        paths.add(SUBTRACT_PRODUCT);
        paths.add(SHOW_PRODUCT);
        selectVenueToContinue = context.getString(R.string.select_venue_to_continue);

    }

    @Override
    public void handle(Uri uri) {
        String categoryName = null;
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();
        if (assortment == null){
            // The uri is handed on before the toast, and the method returns without looking up the
            // product.
            busDelegate.postOrQueue(uri, AppLinksManager.EventRequirement.ASSORTMENT, uri);
            busDelegate.postOrQueue(new ToastEvent(selectVenueToContinue, Toast.LENGTH_LONG));
            return;
        }
        String productId = uri.getQueryParameter("id");
        // Every product under every second-level child is compared, and the last match wins.
        // categoryName is the first-level child's name, so a product under food > tapas gives
        // "food".
        for (int i = 0; i < assortment.getChildAssortmentCount(); i++) {
            ProductAssortment childProductAssortment = assortment.getChildAssortment(i);
            for (int j = 0; j < childProductAssortment.getChildAssortmentCount(); j++) {
                ProductAssortment childChildProductAssortment = childProductAssortment.getChildAssortment(j);
                for (int k = 0; k < childChildProductAssortment.getProductCount(); k++) {
                    Product product = childChildProductAssortment.getProduct(k);
                    if (product == null){
                        continue;
                    }
                    if (product.getId().equals(productId)) {
                        categoryName = childProductAssortment.getName();
                    }
                }
            }
        }

        // Only categories named exactly "food" or "drink" map to a path. Any other name, or no
        // match at all, ends in a "Product not found" toast.
        String path = categoryNameToNavigationPath(categoryName);
        if (categoryName == null || path == null) {
            busDelegate.postOrQueue(new ToastEvent("Product not found", Toast.LENGTH_SHORT));
            return;
        }

        switch (uri.getPath()){
            case SHOW_PRODUCT:
                try {
                    // Title and message come straight from the query and are null when absent.
                    ProductDetailViewModel model = new ProductDetailViewModel(uri.getQueryParameter("title"), uri.getQueryParameter("message"), productId);
                    busDelegate.postOrQueue(new ShowProductEvent(model), AppLinksManager.EventRequirement.ASSORTMENT, uri);
                    busDelegate.postOrQueue(new AppLinkNavigationEvent(path));
                }
                catch (Exception e){}
                // This call sits outside the try block, so the scroll request is posted even if
                // building the detail event throws.
                busDelegate.postOrQueue(new ScrollToProductEvent(productId), AppLinksManager.EventRequirement.ASSORTMENT, uri);
                break;
            case ADD_PRODUCT:
            case SUBTRACT_PRODUCT:
                String nAmount = uri.getQueryParameter("amount");
                if (productId != null) {
                    // An absent amount keeps the default of 1. For example, amount=2.5 gives 2.5
                    // and amount=abc falls back to 1.
                    double dAmount = 1.0d;
                    try {
                        dAmount = nAmount != null ? Double.parseDouble(nAmount) : dAmount;
                    } catch (NumberFormatException e) {
                        // an unparsable amount keeps the default of 1
                    } finally {
                        // The finally block posts the billable change whether or not parsing
                        // succeeded. The path chooses add or subtract, and the change is followed
                        // by a scroll to the product and navigation to its category screen.
                        if (uri.getPath().equals(ADD_PRODUCT)) {
                            busDelegate.postOrQueue(new AddProductToBillableEvent(productId, dAmount), AppLinksManager.EventRequirement.ASSORTMENT, uri);
                        } else {
                            busDelegate.postOrQueue(new SubtractProductFromBillableEvent(productId, dAmount), AppLinksManager.EventRequirement.ASSORTMENT, uri);
                        }
                        busDelegate.postOrQueue(new ScrollToProductEvent(productId), AppLinksManager.EventRequirement.ASSORTMENT, uri);
                        busDelegate.postOrQueue(new AppLinkNavigationEvent(path));
                    }
                }
                break;
        }

    }

    /**
     * Maps "food" to /go-to-foods and "drink" to /go-to-drinks. Null or any other name gives null.
     */
    private String categoryNameToNavigationPath(String categoryName){
        if (categoryName == null){
            return null;
        }

        switch (categoryName){
            case "food": return NavigationLinkHandler.GO_TO_FOOD;
            case "drink": return NavigationLinkHandler.GO_TO_DRINKS;
        }
        return null;
    }
}
