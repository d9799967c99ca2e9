/*
 * Binds one product to a full-width list row: its image, upper-cased name, description, allergen
 * text and price, plus the ordered quantity from the current billable. setByProduct rebuilds the
 * product content only when the product id changes, but always refreshes the quantity counter.
 * setImage picks an image URL, sizes the row and hands the request to Fresco. The add and subtract
 * views are exposed through the ProductHolder overrides, and justAdded and justSubtracted play the
 * counter animations and a ripple after a quantity change. Picture sizes come from the screen
 * width, and the base URL comes from the statically injected clientConfig.
 */
package se.vellador.pinchos.adapter;

import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsTextView;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.OldAllergenController;
import se.vellador.pinchos.model.AllergenSettings;
import se.vellador.pinchos.view.ProductHolder;

public class ProductListViewHolder extends ProductHolder {

    /**
     * Static, so every holder shares it; the static injection class fills it, and setImage reads
     * it to prefix relative image URLs.
     */
    @Inject
    protected static ClientConfig clientConfig;

    TextView title;
    private SimpleDraweeView image;
    private TextView description;
    private IconicsTextView allergenTextView;
    private TextView price;
    private View addButton;
    private View subButton;
    private TextView sumView;
    private MaterialRippleLayout sumRippleView;
    private AllergenSettings allergenSettings;
    private IconicsDrawable warnIcon;
    /**
     * Normal picture height is 0.9 of the screen width; for a 1080 px wide screen, pictureHeight
     * is (int)(1080 * 0.9) = 972.
     */
    private static final double PICTURE_RATIO = 0.9;

    private final int pictureWidth = ViewUtils.getScreenWidth();
    private final int pictureHeight = (int) (ViewUtils.getScreenWidth() * PICTURE_RATIO);
    /**
     * Tall pictures use 1.33 of the width: for 1080 px, tallPictureHeight is (int)(1436.4) = 1436.
     */
    private static final double TALL_PICTURE_RATIO = 1.33;
    private final int tallPictureHeight = (int) (ViewUtils.getScreenWidth() * TALL_PICTURE_RATIO);

    private final int adapterId;

    public ProductListViewHolder(View rowView, int adapterId) {
        super(rowView);

        allergenSettings = Platform.getStateMachine().getAllergenSettings();
        warnIcon = new IconicsDrawable(rowView.getContext())
                .icon("faw_exclamation-triangle")
                .color(rowView.getContext().getResources().getColor(R.color.md_yellow_600))
                .sizeDp(14);

        this.adapterId = adapterId;

        title = (TextView) rowView.findViewById(R.id.title);
        image = (SimpleDraweeView) rowView.findViewById(R.id.productImage);
        // Image and row start at the normal picture size; setImage switches both to the tall size
        // when needed.
        image.setLayoutParams(new RelativeLayout.LayoutParams(pictureWidth, pictureHeight));
        description = (TextView) rowView.findViewById(R.id.description);
        allergenTextView = (IconicsTextView) rowView.findViewById(R.id.allergen);
        price = (TextView) rowView.findViewById(R.id.price);
        addButton = rowView.findViewById(R.id.addbutton);
        subButton = rowView.findViewById(R.id.subbutton);
        sumView = (TextView) rowView.findViewById(R.id.sum);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sumView.getLayoutParams();
        // Center the counter horizontally and clear its RIGHT_OF anchor, since an anchor of 0
        // removes that rule in RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);

        View headerBackground = rowView.findViewById(R.id.header);
        headerBackground.setBackgroundResource(R.drawable.light_gradient);

        sumRippleView = (MaterialRippleLayout) rowView.findViewById(R.id.sum_ripple);
        // Disabled here; the ripple is started explicitly by justAdded and justSubtracted at the
        // pressed button's position.
        sumRippleView.setEnabled(false);

        rowView.getLayoutParams().height = pictureHeight;

        connectActions();

    }

    /**
     * Runs on every bind. Text and image are reloaded only when the product id differs from the
     * one stored in the holder, or none is stored yet; the quantity part below runs every time.
     */
    void setByProduct(Product product) {

        if(getProductId() == null || !getProductId().equals(product.getId())) {
            setImage(product);

            title.setText(product.getName().toUpperCase());

            String productDescription = product.getDescription().toUpperCase();
            OldAllergenController.AllergenResult allergenResult = OldAllergenController.getAllergenText(product, itemView.getContext());
            if(allergenResult == null) {
                allergenTextView.setVisibility(View.GONE);
            } else {
                // Clear any warning drawable left from an earlier product before deciding whether
                // this one needs it.
                allergenTextView.setCompoundDrawables(null,null,null,null);
                String allergens = allergenResult.getAllergenText();
                boolean withWarning = allergenResult.getWarningIcon() != null;
                if (allergens != null) {
                    // Top padding is 0 with a warning icon and 12 dp without one; the other
                    // paddings are kept.
                    allergenTextView.setPadding(allergenTextView.getPaddingLeft(),
                            withWarning ? 0 : ViewUtils.fromDpToPixels(12),
                            allergenTextView.getPaddingRight(),
                            allergenTextView.getPaddingBottom()
                    );
                    allergenTextView.setText(allergens.toUpperCase());
                    allergenTextView.setVisibility(View.VISIBLE);
                }
                if (withWarning) {
                    allergenTextView.setDrawableStart(warnIcon);
                }
            }
            description.setText(productDescription);

            price.setText(product.getPrice().formattedValue());

        }

        Billable billable = Platform.getStateMachine().getBillable();
        // Counter and subtract button start hidden and are shown below only when the rounded
        // quantity is above zero, so a recycled row never keeps an old count.
        sumView.setVisibility(View.GONE);
        subButton.setVisibility(View.GONE);

        // Stored after the check above, so the next bind of the same product skips the reload.
        setProductId(product.getId());

        if(billable != null) {
            Orderable orderable = billable.getOrderable(product.getId());
            if(orderable != null) {
                // Round to the nearest whole quantity
                int orderableNumber = (int)(orderable.amount() + .5);
                if (orderableNumber > 0) {
                    sumView.setText(String.valueOf(orderableNumber));
                    sumView.setVisibility(View.VISIBLE);
                    subButton.setVisibility(View.VISIBLE);
                }

                // Reload the image when the quantity reaches 8
                if(orderableNumber == 8) {
                    setImage(product);
                }
            }
        }

    }

    /**
     * Picks the first non-null URL in the order tall GIF, GIF, tall image, main image; if all are
     * null, the image keeps its previous controller.
     */
    private void setImage(Product product) {
        if (product.getTallGifImageUrl() != null) {
            // Check if we got tall pictures:
            setImage(product.getTallGifImageUrl(), true, true);
        } else if (product.getGifImageUrl() != null) {
            setImage(product.getGifImageUrl(), true, false);
        } else if (product.getTallImageUrl() != null) {
            setImage(product.getTallImageUrl(), false, true);
        } else if (product.getMainImageUrl() != null) {
            setImage(product.getMainImageUrl(), false, false);
        }
    }

    /**
     * Non-GIF URLs are rewritten into a resizing request sized to the current picture dimensions,
     * while GIF URLs are loaded unchanged. In both cases the row height and image size are then
     * set for the tall or normal ratio.
     */
    void setImage(String url, boolean isGif, boolean isTall) {
        if (!isGif) {
            // Prefix relative URLs with the base URL
            if (url.startsWith("/")) {
                url = clientConfig.getBaseUrl() + url;
            }

            // Resize through the Thumbor image service: <width>x<height>/filters:format(jpeg)/<src_path>
            int width = (int) (pictureWidth * 1.0);
            int height = isTall ? tallPictureHeight : (int) (pictureHeight * 1.0);
            // Example on a 1080 px screen with a normal picture: the path becomes
            // 1080x972/filters:format(jpeg)/ followed by the absolute source URL; a tall picture
            // uses 1080x1436.
            url = String.format("https://img.cdn.example/unsafe/%sx%s/filters:format(jpeg)/%s", width, height, url);
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        // Passing the old controller lets Fresco reuse it for the recycled view, and auto-play
        // starts GIF animations once they are loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(image.getController())
                        .setAutoPlayAnimations(true)
                        .build();

        image.setController(controller);

        // Both branches set the size because rows are recycled: without the else branch, a row
        // that once showed a tall image would stay tall.
        if (isTall) {
            itemView.getLayoutParams().height = tallPictureHeight;

            // PictureWidth should be used
            image.setLayoutParams(new RelativeLayout.LayoutParams(pictureWidth, tallPictureHeight));
        } else {
            itemView.getLayoutParams().height = pictureHeight;
            image.setLayoutParams(new RelativeLayout.LayoutParams(pictureWidth, pictureHeight));
        }
    }

    @Override
    public View getAddView() {
        return addButton;
    }

    @Override
    public View getSubtractView() {
        return subButton;
    }

    /**
     * Called after an add. When the subtract button is visible and the counter reads 1, the first
     * unit, the subtract button and counter slide in. The ripple always starts at the add button's
     * top-left corner. The counter text must hold the integer written by setByProduct, because it
     * is parsed back here.
     */
    void justAdded() {
        if(subButton.getVisibility() == View.VISIBLE) {
            CharSequence ccs = sumView.getText();
            if (ccs.length() > 0) {
                int orderableNumber = Integer.parseInt(ccs.toString());
                if (orderableNumber == 1) {
                    Animation a = AnimationUtils.loadAnimation(subButton.getContext(), R.anim.slide_in_left);
                    subButton.setAnimation(a);
                    a = AnimationUtils.loadAnimation(sumView.getContext(), R.anim.abc_slide_in_bottom);
                    sumView.setAnimation(a);
                }
            }
        }
        sumRippleView.performRipple(new Point(addButton.getLeft(), addButton.getTop()));
    }

    /**
     * Called after a subtract. If the subtract button is hidden, as setByProduct leaves it at
     * quantity zero, it and the counter slide out. The ripple starts at the subtract button's
     * top-left corner.
     */
    void justSubtracted() {
        if(subButton.getVisibility() != View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(subButton.getContext(), R.anim.slide_out_left);
            subButton.setAnimation(a);

            a = AnimationUtils.loadAnimation(sumView.getContext(), R.anim.abc_slide_out_bottom);
            sumView.setAnimation(a);
        }
        sumRippleView.performRipple(new Point(subButton.getLeft(), subButton.getTop()));
    }

}
