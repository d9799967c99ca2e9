/*
 * Bottom-sheet dialog that presents one product (image, name, description, allergens, price) with
 * an add button, an optional decline button and an optional title and message. The constructor
 * wires every view from a ProductDetailViewModel and takes button labels and cancel rules from a
 * ModalBehaviourModel. The add button posts an add-to-billable event on the Otto bus, and the
 * dialog dismisses itself on the next BillableUpdatedEvent it receives. The registered flag keeps
 * bus registration paired across the constructor, onStart and onStop. While started, the sheet is
 * held fully expanded.
 */
package se.vellador.pinchos.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsTextView;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.OldAllergenController;
import se.vellador.pinchos.model.ModalBehaviourModel;
import se.vellador.pinchos.model.ProductDetailViewModel;

public class ProductDialog extends BottomSheetDialog {
    /**
     * Read on each setImage call; a screen 1080 px wide gives an image height of 1080 × 0.85 = 918
     * px.
     */
    public static double IMAGE_HEIGHT_TO_SCREEN_WIDTH_RATIO = 0.85;

    MaterialButton positiveButton;
    MaterialButton negativeButton;
    TextView titleTextView;
    TextView messageTextView;
    SimpleDraweeView productImageView;
    TextView productNameTextView;
    TextView productDescriptionTextView;
    IconicsTextView allergenTextView;
    TextView productPriceTextView;
    DialogInterface.OnDismissListener doneHandler;

    @Inject
    Bus bus;

    ModalBehaviourModel modalBehaviourModel;
    ProductDetailViewModel productDetailViewModel;

    private boolean registered;

    /**
     * Registers on the bus at once, before show, so a BillableUpdatedEvent arriving between
     * construction and display already dismisses the dialog.
     */
    public ProductDialog(Context context, ProductDetailViewModel productDetailViewModel, ModalBehaviourModel modalBehaviourModel, OnDismissListener doneHandler) {
        super(context);

        ObjectGraphHelper.inject(this);
        bus.register(this);
        registered = true;

        this.modalBehaviourModel = modalBehaviourModel;

        // If either model is missing, the dialog undoes the registration, dismisses itself and
        // returns before inflating anything, leaving every view null; show then does nothing
        // because productDetailViewModel stays null.
        if (productDetailViewModel == null || modalBehaviourModel == null) {
            bus.unregister(this);
            registered = false;
            dismiss();
            return;
        } else {
            this.productDetailViewModel = productDetailViewModel;
            this.modalBehaviourModel = modalBehaviourModel;
        }

        this.doneHandler = doneHandler;
        // Used as the dismiss listener, so doneHandler runs on dismissal by the decline button, a
        // billable update, hiding the sheet or cancelling.
        setOnDismissListener(doneHandler);

        setCancelable(modalBehaviourModel.isCancelable());
        setCanceledOnTouchOutside(modalBehaviourModel.isCancelOnBackgroundTap());

        View view = View.inflate(context, R.layout.xsale_bottom_sheet, null);

        positiveButton = view.findViewById(R.id.yes_button);
        positiveButton.setOnClickListener(getPositiveButtonHandler());
        positiveButton.setText(modalBehaviourModel.getPositiveButton());
        positiveButton.setIcon(createAddToCartIcon(context));

        this.negativeButton = view.findViewById(R.id.no_button);
        // Without a negative button the view is set to GONE, so the only ways out are the add
        // button or the cancel flags.
        if (modalBehaviourModel.showsNegativeButton()) {
            this.negativeButton.setOnClickListener(getNegativeButtonHandler());
            this.negativeButton.setText(modalBehaviourModel.getNegativeButton());
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

        this.titleTextView = view.findViewById(R.id.xsale_title);
        if (productDetailViewModel.getTitle() != null) {
            this.titleTextView.setText(productDetailViewModel.getTitle());
        } else {
            this.titleTextView.setVisibility(View.GONE);
        }

        this.messageTextView = view.findViewById(R.id.xsale_message);
        String message = productDetailViewModel.getMessage();
        if (message != null) {
            this.messageTextView.setText(message);
        } else {
            this.messageTextView.setVisibility(View.GONE);
        }

        this.productImageView = view.findViewById(R.id.xsale_product_image);
        // The tall image is preferred, with the main image as fallback; if both are null, setImage
        // returns early and the image view keeps its layout size.
        String imageUrl = productDetailViewModel.getProduct().getTallImageUrl();
        if (imageUrl == null) {
            imageUrl = productDetailViewModel.getProduct().getMainImageUrl();
        }
        setImage(imageUrl);

        this.productNameTextView = view.findViewById(R.id.xsale_product_name);
        this.productNameTextView.setText(productDetailViewModel.getProduct().getName());

        this.productDescriptionTextView = view.findViewById(R.id.xsale_product_description);
        String description = productDetailViewModel.getProduct().getDescription();
        this.productDescriptionTextView.setText(description);

        this.allergenTextView = view.findViewById(R.id.xsale_allergens);
        // A null result hides the allergen row; otherwise the text is always set, and the warning
        // icon is added only when present.
        OldAllergenController.AllergenResult allergenResult = OldAllergenController.getAllergenText(productDetailViewModel.getProduct(), context);
        if (allergenResult != null) {
            String allergenText = allergenResult.getAllergenText();
            this.allergenTextView.setText(allergenText);
            IconicsDrawable warningIcon = allergenResult.getWarningIcon();
            if (warningIcon != null) {
                this.allergenTextView.setDrawableStart(warningIcon);
            }
        } else {
            this.allergenTextView.setVisibility(View.GONE);
        }

        this.productPriceTextView = view.findViewById(R.id.xsale_product_price);
        this.productPriceTextView.setText(productDetailViewModel.getProduct().getPrice().formattedValue());

        setContentView(view);
    }

    /**
     * A dialog built without its models has been dismissed in the constructor and is not shown.
     */
    @Override
    public void show() {
        if (productDetailViewModel == null) {
            return;
        }
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers again only after onStop has unregistered; the flag blocks a second
        // registration, since the constructor already registered.
        if (!registered) {
            bus.register(this);
            registered = true;
        }
        // Runs after the constructor's setContentView, so the design_bottom_sheet container can be
        // found.
        setBottomSheetAlwaysExpanded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (registered) {
            bus.unregister(this);
            registered = false;
        }
    }

    private void setImage(String imageUrl) {
        if (imageUrl == null) {
            return;
        }

        // The image is requested at its display size: for example, 1080 and 918 are written into
        // the URL path ahead of imageUrl, and the same pair then sizes the view.
        int width = ViewUtils.getScreenWidth();
        int height = (int) (width * IMAGE_HEIGHT_TO_SCREEN_WIDTH_RATIO);

        Uri imageUri = Uri.parse(String.format("https://i.image-host.example/unsafe/%sx%s/filters:format(jpeg)/%s", (int)(width*1.), (int)(height*1.), imageUrl));
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing the old controller lets Fresco reuse it, and progressive rendering shows partial
        // JPEG scans as they arrive.
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(productImageView.getController())
                .setAutoPlayAnimations(true)
                .build();
        productImageView.setController(mDraweeController);

        ViewGroup.LayoutParams params = productImageView.getLayoutParams();
        params.height = height;
        params.width = width;
        productImageView.setLayoutParams(params);

        RoundingParams roundingParams = new RoundingParams();
        // Rounds only the two top corners by 16 dp and leaves the bottom corners square.
        float r = ViewUtils.fromDpToPixels(16);
        roundingParams.setCornersRadii(r, r, 0f, 0f);
        productImageView.getHierarchy().setRoundingParams(roundingParams);
    }

    public View.OnClickListener getPositiveButtonHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the product id with 1.0; the dialog does not dismiss here but waits for a
                // BillableUpdatedEvent.
                bus.post(new AddProductToBillableEvent(productDetailViewModel.getProduct().getId(), 1.0));
            }
        };
    }

    /**
     * Dismisses on any BillableUpdatedEvent, whichever product it concerns.
     */
    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        dismiss();
    }


    public View.OnClickListener getNegativeButtonHandler() {
        ProductDialog dialog = this;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    protected BottomSheetBehavior getBottomSheetBehaviour() {
        // design_bottom_sheet is the sheet container id from the Material bottom-sheet dialog
        // layout.
        return BottomSheetBehavior.from((FrameLayout) findViewById(R.id.design_bottom_sheet));
    }

    private void setBottomSheetAlwaysExpanded() {
        final BottomSheetBehavior mBehavior = getBottomSheetBehaviour();
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding closes the dialog only when it is cancelable; otherwise a hidden sheet,
                // like a half-expanded or collapsed one, is snapped back to expanded, so the sheet
                // never rests part-way.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && modalBehaviourModel.isCancelable()) {
                    dismiss();
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED
                        || newState == BottomSheetBehavior.STATE_COLLAPSED
                        || newState == BottomSheetBehavior.STATE_HIDDEN ) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
        });
    }

    /**
     * Builds a white 16 dp cart-add icon; it is static so code outside this dialog can build the
     * same icon.
     */
    public static IconicsDrawable createAddToCartIcon(Context context) {
        return new IconicsDrawable(context).icon(MaterialDesignIconic.Icon.gmi_shopping_cart_add)
                .color(context.getResources().getColor(R.color.md_white_1000))
                .sizeDp(16);
    }
}
