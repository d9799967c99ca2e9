/*
 * A payment slide card that places the order for the current billable as soon as its content is
 * inflated, showing a disabled "processing" button while the OrderTask runs. When the bus reports
 * that this card's own worker is done, the card takes one of two paths. If no orderables remain,
 * it shows a thank-you state with a check icon and enables the continue button. Otherwise it posts
 * NextEvent at once. The continue button posts the same NextEvent, so both paths advance the order
 * flow in the same way.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.PaymentSlideFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;

public class AddOrderToBillFragment extends PaymentSlideFragment {

    /**
     * Size of the check icon, in dp.
     */
    private static final int ICON_SIZE = 36;

    @Inject
    protected Bus bus;

    private TextView statusText;
    private Button continueButton;

    public AddOrderToBillFragment() {
        // Injection happens in the constructor, so the bus is set before onCreate registers with
        // it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    protected void inflateCardContent(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.add_bill_order, container, true);
        statusText = v.findViewById(R.id.statusText);

        continueButton = v.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new NextEvent(FlowType.Order));
            }
        });
        continueButton.setText(R.string.processing);
        // The button stays disabled until the last order is confirmed, so the user cannot continue
        // past an order that is still running.
        continueButton.setEnabled(false);
        // The order starts from inflation, so every time the card content is inflated a new order
        // task is started.
        placeOrder();
    }

    private void placeOrder() {
        Billable billable = Platform.getStateMachine().getBillable();
        // The order is built from the billable and table code held by the shared state machine.
        startWorker(new OrderTask(billable, Platform.getStateMachine().getTableCode(), null));
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        // Only this card's own worker counts; done events from other tasks on the same bus are
        // ignored.
        if (event.getWorker() == worker) {
            // If our task was the last, show the order confirmation
            if (Platform.getStateMachine().getBillable().getOrderableCount() == 0) {
                updateViewWithSuccess();
            } else {
                // There are more orders to be added
                bus.post(new NextEvent(FlowType.Order));
            }
        }
    }

    private void updateViewWithSuccess() {
        IconicsDrawable check = new IconicsDrawable(statusText.getContext(), MaterialDesignIconic.Icon.gmi_check)
                .colorRes(R.color.pinchos_blue)
                .sizeDp(ICON_SIZE);

        statusText.setText(getString(R.string.thanks_for_order));
        // Keeps 16 dp between the check icon and the text, converted to pixels for the setter.
        statusText.setCompoundDrawablePadding(ViewUtils.fromDpToPixels(16));
        // The first argument is the left slot, so the check icon appears before the thank-you
        // text.
        statusText.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);

        continueButton.setText(R.string.continue_button);
        continueButton.setEnabled(true);
    }

    @Override
    public void onActivated() {
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until destroyed, so a TaskDoneEvent posted while paused is still delivered.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

}
