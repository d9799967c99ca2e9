/*
 * Offers one product in a bottom sheet that is held fully expanded, with buttons to add it to the
 * bill or to decline. newInstance sets both models as fields, and after recreation onCreateView
 * rebuilds them from the strings that onSaveInstanceState wrote. Accepting tags the billable with
 * the product id and posts an add request on the event bus. A BillableUpdatedEvent then closes the
 * sheet, but it only arrives while the dialog is registered, between onResume and onPause. Each
 * call to onDismiss posts XSaleDismissedEvent.
 */
package se.vellador.pinchos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsTextView;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.OldAllergenController;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.model.ProductDetailViewModel;
import se.vellador.pinchos.model.XSaleBehaviourModel;

public class XSaleFragmentDialog extends BottomSheetDialogFragment {
    /**
     * These are keys for the saved-state bundle. onSaveInstanceState writes them, and onCreateView
     * reads them back when a model is missing.
     */
    public static final String XSALE_PRODUCT_ID = "xSaleProductId";
    public static final String XSALE_TITLE = "xSaleTitle";
    public static final String XSALE_MESSAGE = "xSaleMessage";
    public static final String XSALE_POSITIVE_BUTTON = "xSalePostiveButton";
    public static final String XSALE_NEGATIVE_BUTTON = "xSaleNegativeButton";
    /**
     * Sets the image height as a fraction of screen width. On a 1080 px wide screen the image is
     * 1080 x 918 px, since 1080 * 0.85 = 918.
     */
    public static double IMAGE_HEIGHT_TO_SCREEN_WIDTH_RATIO = 0.85;

    /**
     * ObjectGraphHelper.inject fills this in the constructor, so it can be used from construction
     * on. Besides receiving events, it posts the add, log and dismissal events.
     */
    @Inject
    Bus bus;

    /**
     * These view references are assigned in onCreateView. They stay null when that method returns
     * early without a view.
     */
    MaterialButton positiveButton;
    MaterialButton negativeButton;
    TextView titleTextView;
    TextView messageTextView;
    SimpleDraweeView productImageView;
    TextView productNameTextView;
    TextView productDescriptionTextView;
    IconicsTextView allergenTextView;
    TextView productPriceTextView;

    /**
     * newInstance sets these directly rather than through the arguments bundle. They are therefore
     * lost when the fragment is recreated, and onCreateView rebuilds them from saved state.
     */
    private XSaleBehaviourModel modalBehaviourModel;
    private ProductDetailViewModel productDetailViewModel;

    /**
     * The argument bundle stays empty, because the models travel only through fields.
     */
    public static XSaleFragmentDialog newInstance(ProductDetailViewModel productDetailViewModel, XSaleBehaviourModel modalBehaviourModel) {
        Bundle bundle = new Bundle();
        XSaleFragmentDialog fragment = new XSaleFragmentDialog();
        fragment.productDetailViewModel = productDetailViewModel;
        fragment.modalBehaviourModel = modalBehaviourModel;
        fragment.setArguments(bundle);
        return fragment;
    }

    public XSaleFragmentDialog() {
        // Injection runs here, so the bus field is also set when the framework recreates the
        // dialog through this no-argument constructor.
        ObjectGraphHelper.inject(this);
    }

    public View.OnClickListener getNegativeButtonHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() leads to onDismiss, which posts the dismissal event.
                dismiss();
            }
        };
    }

    public View.OnClickListener getPositiveButtonHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is first recorded as the x-sale choice in the billable's metadata.
                // Then the add request for quantity 1.0 is posted.
                Platform.getStateMachine().getBillable()
                        .updateMetaData("x-sale-product", productDetailViewModel.getProduct().getId());
                bus.post(new AddProductToBillableEvent(productDetailViewModel.getProduct().getId(), 1.0));
                // The listener removes itself, so repeated taps cannot post a second add request
                // while the sheet waits for BillableUpdatedEvent to close it.
                positiveButton.setOnClickListener(null);
            }
        };
    }

    /**
     * Any billable update closes the sheet, not only the one caused by this dialog's own add
     * request.
     */
    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The negative button, a billable update and a hidden cancelable sheet all reach this
        // through dismiss().
        bus.post(new OrderingController.XSaleDismissedEvent());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The cancel rules and the forced expansion are applied once the dialog is shown, when the
        // sheet container can be found and its behavior obtained.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                // The cancel rules come from the model. If the model is null, the dialog keeps its
                // default cancel behaviour.
                if (modalBehaviourModel != null) {
                    d.setCancelable(modalBehaviourModel.isCancelable());
                    d.setCanceledOnTouchOutside(modalBehaviourModel.isCancelOnBackgroundTap());
                }

                // This uses the library's own sheet container id. The sheet is expanded at once,
                // and the callback set below keeps it expanded.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                setBottomSheetAlwaysExpanded(behavior);
            }
        });
        return dialog;
    }

    /**
     * Keeps the sheet at full height. A hidden state dismisses the dialog only when the model
     * allows cancelling; otherwise hidden, half-expanded and collapsed all snap back to expanded.
     * For example, with a non-cancelable model, dragging the sheet down to hidden returns it to
     * expanded instead of closing it.
     */
    private void setBottomSheetAlwaysExpanded(BottomSheetBehavior mBehavior) {
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN && modalBehaviourModel.isCancelable()) {
                    dismiss();
                } else if ((newState == BottomSheetBehavior.STATE_HALF_EXPANDED) ||
                        (newState == BottomSheetBehavior.STATE_COLLAPSED) ||
                        (newState == BottomSheetBehavior.STATE_HIDDEN)) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }


    /**
     * Only plain strings are saved: the two button labels, and the product id, title and message.
     * A null model writes nothing under its keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (modalBehaviourModel != null) {
            outState.putString(XSALE_POSITIVE_BUTTON, modalBehaviourModel.getPositiveButton());
            outState.putString(XSALE_NEGATIVE_BUTTON, modalBehaviourModel.getNegativeButton());
        }
        if (productDetailViewModel != null) {
            outState.putString(XSALE_PRODUCT_ID, productDetailViewModel.getProduct().getId());
            outState.putString(XSALE_TITLE, productDetailViewModel.getTitle());
            outState.putString(XSALE_MESSAGE, productDetailViewModel.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The models are null only after recreation, so they are rebuilt from saved state. A
        // failed rebuild is logged, and the dialog is dismissed without a view.
        Bundle outState = savedInstanceState;
        if (modalBehaviourModel == null) {
            String positiveButton = outState.getString(XSALE_POSITIVE_BUTTON);
            String negativeButton = outState.getString(XSALE_NEGATIVE_BUTTON);
            try {
                // The saved labels are passed as they are. Any exception from the constructor is
                // caught, so the null check below decides whether the view is built.
                modalBehaviourModel = new XSaleBehaviourModel(positiveButton, negativeButton);
            } catch (Exception e) {
                bus.post(new MainActivity.LogErrorRequestEvent(e));
            }
        }

        if (productDetailViewModel == null) {
            String productId = outState.getString(XSALE_PRODUCT_ID);
            String title = outState.getString(XSALE_TITLE);
            String message = outState.getString(XSALE_MESSAGE);
            try {
                // The product model is rebuilt from the saved product id, title and message alone.
                productDetailViewModel = new ProductDetailViewModel(title, message, productId);
            } catch (Exception e) {
                bus.post(new MainActivity.LogErrorRequestEvent(e));
            }
        }
        if (modalBehaviourModel == null || productDetailViewModel == null) {
            // The show listener needs the sheet that this view would have filled.
            getDialog().setOnShowListener(null);
            dismissAllowingStateLoss();
            return null;
        }

        // From this point on, both models are non-null.
        View view = inflater.inflate(R.layout.xsale_bottom_sheet, container, true);

        positiveButton = (MaterialButton) view.findViewById(R.id.yes_button);
        positiveButton.setOnClickListener(getPositiveButtonHandler());
        positiveButton.setText(modalBehaviourModel.getPositiveButton());
        positiveButton.setIcon(createAddToCartIcon(getContext().getApplicationContext()));

        negativeButton = (MaterialButton) view.findViewById(R.id.no_button);
        // With no negative button, only accepting, the model's cancel settings or a billable
        // update can close the sheet.
        if (!modalBehaviourModel.showsNegativeButton()) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setOnClickListener(getNegativeButtonHandler());
            negativeButton.setText(modalBehaviourModel.getNegativeButton());
        }

        titleTextView = (TextView) view.findViewById(R.id.xsale_title);
        // A missing title or message hides its view instead of showing empty text.
        if (productDetailViewModel.getTitle() != null) {
            titleTextView.setText(productDetailViewModel.getTitle());
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        messageTextView = (TextView) view.findViewById(R.id.xsale_message);
        String message = productDetailViewModel.getMessage();
        if (message != null) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        productImageView = (SimpleDraweeView) view.findViewById(R.id.xsale_product_image);
        // setImage leaves the view untouched when the product has no main image URL.
        setImage(productDetailViewModel.getProduct().getMainImageUrl());
        productNameTextView = (TextView) view.findViewById(R.id.xsale_product_name);
        productNameTextView.setText(productDetailViewModel.getProduct().getName());
        productDescriptionTextView = (TextView) view.findViewById(R.id.xsale_product_description);
        String productDescription = productDetailViewModel.getProduct().getDescription();

        productDescriptionTextView.setText(productDescription);

        allergenTextView = (IconicsTextView) view.findViewById(R.id.xsale_allergens);
        // A null result hides the allergen line. A non-null result may still lack a warning icon,
        // and then none is drawn.
        OldAllergenController.AllergenResult allergenResult = OldAllergenController.getAllergenText(productDetailViewModel.getProduct(), getContext().getApplicationContext());
        if (allergenResult != null) {
            String allergenText = allergenResult.getAllergenText();
            allergenTextView.setText(allergenText);

            IconicsDrawable warningIcon = allergenResult.getWarningIcon();
            if (warningIcon != null) {
                allergenTextView.setDrawableStart(warningIcon);
            }
        } else {
            allergenTextView.setVisibility(View.GONE);
        }

        productPriceTextView = (TextView) view.findViewById(R.id.xsale_product_price);
        productPriceTextView.setText(productDetailViewModel.getProduct().getPrice().formattedValue());

        return view;
    }

    /**
     * Requests a screen-wide image at the fixed height ratio by placing the computed size and the
     * product's image URL into the request URL. It then sizes the view to match and rounds only
     * its top corners. For example, a width of 1080 gives a 1080x918 request and a 1080 by 918 px
     * view.
     */
    private void setImage(String mainImageUrl) {

        if (mainImageUrl == null) {
            return;
        }

        int width = ViewUtils.getScreenWidth();
        int height = (int) (width * IMAGE_HEIGHT_TO_SCREEN_WIDTH_RATIO);

        Uri uri = Uri.parse(String.format("https://img.cdn.example/unsafe/" +
                "%sx%s/filters:format(jpeg)/%s", (int) (width * 1.0), (int) (height * 1.0), mainImageUrl));
        ImageRequest requestProductImage = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        // Passing the old controller lets Fresco reuse it instead of building a fresh one.
        AbstractDraweeController productImageController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestProductImage)
                .setOldController(productImageView.getController())
                .setAutoPlayAnimations(true)
                .build();
        productImageView.setController(productImageController);
        ViewGroup.LayoutParams productImageContainerLayoutParam = productImageView.getLayoutParams();
        productImageContainerLayoutParam.height = height;
        productImageContainerLayoutParam.width = width;
        productImageView.setLayoutParams(productImageContainerLayoutParam);
        RoundingParams productImageRoundingParams = new RoundingParams();
        float radius = ViewUtils.fromDpToPixels(16);
        // The radii are in the order top-left, top-right, bottom-right, bottom-left, so only the
        // top corners are rounded by 16 dp.
        productImageRoundingParams.setCornersRadii(radius, radius, 0, 0);
        productImageView.getHierarchy().setRoundingParams(productImageRoundingParams);
    }

    /**
     * This static helper builds a 16 dp cart-add icon tinted white, using only a context, for the
     * accept button.
     */
    public static IconicsDrawable createAddToCartIcon(Context context) {
        return new IconicsDrawable(context)
                .icon(MaterialDesignIconic.Icon.gmi_shopping_cart_add)
                .color(context.getResources().getColor(R.color.md_white_1000))
                .sizeDp(16);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events reach the dialog only
        // while it is resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
