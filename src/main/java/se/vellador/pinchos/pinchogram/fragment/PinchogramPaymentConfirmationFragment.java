/*
 * Shows a payment confirmation with a title, delivery date, receiver, an optional receipt button
 * and a drawn copy of the pinchogram. Texts, icons and pinchogram content come from an
 * activity-scoped view model, while the receipt URL comes from the navigation arguments.
 * onCreateView only looks up views and onViewCreated fills them, then starts loadPinchogram from
 * the parent class. The overridden getters hand the parent the views it draws into, and
 * updateLayout resizes the pinchogram container to a given aspect ratio between the title bar and
 * the delivery details.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.pinchogram.controller.PinchogramElementController;
import se.vellador.pinchos.pinchogram.event.ExitPinchogramBuilderEvent;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramPaymentConfirmationViewModel;

public class PinchogramPaymentConfirmationFragment extends AbstractPinchogramFragment {

    @Inject
    Bus bus;

    PinchogramPaymentConfirmationViewModel paymentConfirmationViewModel;

    TextView titleView, deliveryDateTitleView, deliveryDateView, receiverTitleView, receiverView, receiptInfoView;
    Button receiptButton;

    ImageView pinchogramImage;
    URLImageView pinchogramBackground;
    RelativeLayout pinchogramContentView;
    ViewGroup pinchogramContainerView;

    ImageButton closeButton;
    ViewGroup titleBar, deliveryDetailsContainer;

    public PinchogramPaymentConfirmationFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pinchogram_payment_confirmation_fragment, container, false);

        closeButton = rootView.findViewById(R.id.close_button);

        titleView = rootView.findViewById(R.id.title_view);

        titleBar = rootView.findViewById(R.id.title_bar);

        pinchogramImage = rootView.findViewById(R.id.pinchogram_payment_confirmation_image);

        deliveryDateTitleView = rootView.findViewById(R.id.delivery_date_title_view);
        deliveryDateView = rootView.findViewById(R.id.delivery_date_view);
        receiverTitleView = rootView.findViewById(R.id.receiver_title_view);
        receiverView = rootView.findViewById(R.id.receiver_view);
        receiptButton = rootView.findViewById(R.id.receipt_button);
        receiptInfoView = rootView.findViewById(R.id.receipt_info_view);
        deliveryDetailsContainer = rootView.findViewById(R.id.delivery_details_container);

        pinchogramBackground = rootView.findViewById(R.id.pinchogram_background_view);
        pinchogramContentView = rootView.findViewById(R.id.pinchogram_content_view);
        pinchogramContainerView = rootView.findViewById(R.id.pinchogram_container_view);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the view model to the activity gives this fragment the same instance as any
        // other fragment of that activity, so values set there are read here. getActivity is
        // non-null here because a fragment is attached before onCreate runs.
        paymentConfirmationViewModel = new ViewModelProvider(getActivity()).get(PinchogramPaymentConfirmationViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Closing only posts ExitPinchogramBuilderEvent on the bus; what happens next is up to its
        // subscribers.
        closeButton.setImageDrawable(paymentConfirmationViewModel.getCloseIcon());
        closeButton.setOnClickListener(v -> {
            bus.post(new ExitPinchogramBuilderEvent());
        });

        titleView.setText(paymentConfirmationViewModel.getPaymentConfirmationTitle());

        deliveryDateTitleView.setText(paymentConfirmationViewModel.getDeliveryDateTitle());
        deliveryDateView.setText(paymentConfirmationViewModel.getDeliveryDateFormatted());
        receiverTitleView.setText(paymentConfirmationViewModel.getReceiverTitle());
        receiverView.setText(paymentConfirmationViewModel.getReceiverFormatted());

        // fromBundle throws IllegalArgumentException when the arguments lack the receiptUrl key,
        // but it accepts the key with a null value. A null value hides the receipt button below.
        PinchogramPaymentConfirmationFragmentArgs args = PinchogramPaymentConfirmationFragmentArgs.fromBundle(getArguments());
        String receiptUrl = args.getReceiptUrl();

        receiptButton.setText(paymentConfirmationViewModel.getReceiptButtonTitle());
        // The lambda captures receiptUrl. A GONE view takes no clicks, so a null URL is never
        // posted in a WebViewRequestEvent.
        receiptButton.setOnClickListener(v -> {
            bus.post(new WebViewRequestEvent(receiptUrl, null, false, false));
        });
        receiptButton.setVisibility(receiptUrl == null ? View.GONE : View.VISIBLE);

        receiptInfoView.setText(paymentConfirmationViewModel.getReceiptInfoText());

        // Drawing is delegated to the parent class, which places the content into the views
        // returned by the getters below.
        loadPinchogram(paymentConfirmationViewModel.getPinchogramContent());
    }

    @Override
    public URLImageView getBackgroundView() {
        return pinchogramBackground;
    }

    @Override
    public RelativeLayout getPinchogramContentView() {
        return pinchogramContentView;
    }

    @Override
    public ViewGroup getPinchogramContainerView() {
        return pinchogramContainerView;
    }

    /**
     * Keeps the container at a width-to-height ratio of 1 to aspectRatio, inset by 16dp converted
     * to pixels. For example, aspectRatio 1.5 gives the string "1:1.5", so the height is 1.5 times
     * the width. The root view is cast to ConstraintLayout, so the layout's root must be one and
     * the view must already exist.
     */
    @Override
    public void updateLayout(float aspectRatio) {

        int pinchogramId = getPinchogramContainerView().getId();
        ConstraintLayout rootLayout = ((ConstraintLayout) getView());
        int rootId = rootLayout.getId();
        int deliveryDetailsId = deliveryDetailsContainer.getId();
        int titleBarId = titleBar.getId();
        int margin = ViewUtils.fromDpToPixels(16);
        String displaySize = "1:" + aspectRatio;

        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.setDimensionRatio(pinchogramId, displaySize);

        // The container is fixed above the delivery details and below the title bar, and spans the
        // parent's width minus the margins, so the ratio decides its size within that space.
        constraintSet.connect(pinchogramId, ConstraintSet.BOTTOM, deliveryDetailsId, ConstraintSet.TOP, margin);
        constraintSet.connect(pinchogramId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin);
        constraintSet.connect(pinchogramId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin);
        constraintSet.connect(pinchogramId, ConstraintSet.TOP, titleBarId, ConstraintSet.BOTTOM, margin);

        // The new set holds constraints only for the pinchogram container, and it is handed to the
        // root layout as a whole rather than edited into each child's layout parameters.
        rootLayout.setConstraintSet(constraintSet);
    }

    /**
     * This screen has no trash area, so no dragged element is ever reported as over it.
     */
    @Override
    public boolean inTheTrash(PinchogramElementController controller, Point point) {
        return false;
    }
}
