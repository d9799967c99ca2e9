/*
 * Bottom sheet that offers the guest's bill actions: view the bill, call a waiter to pay, pay in
 * the app, or cancel. The waiter and pay buttons post an Otto event on the shared Bus and then
 * dismiss the sheet, so subscribers elsewhere carry out the action. The Bus is injected in the
 * constructor through the object graph. It is registered while the fragment is attached and
 * unregistered on detach. Button captions come from the layout and are uppercased at runtime.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.dialog.ShowBillDialog;
import se.vellador.pinchos.event.WaiterIWantToPayEvent;
import se.vellador.pinchos.event.payments.PayMobileEvent;
import se.vellador.pinchos.view.PrimaryButton;

public class PayBillBottomSheetFragment extends BottomSheetDialogFragment {
    @Inject
    protected Bus bus;

    public MaterialButton showBillButton;
    public PrimaryButton waiterButton;
    public PrimaryButton payButton;
    private MaterialButton cancelButton;
    private TextView summonWaiterTextView;

    public PayBillBottomSheetFragment() {
        // Injection happens at construction, so bus is already set by the time onAttach registers
        // with it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration is paired with the unregister in onDetach, so the fragment only receives
        // bus events while attached to a context.
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pay_bill_bottom_sheet, container,false);

        showBillButton = view.findViewById(R.id.show_bill_button);
        // toUpperCase() with no locale argument uses the device's default locale.
        showBillButton.setText(showBillButton.getText().toString().toUpperCase());
        // Adds a 16 dp list icon to the show-bill button.
        showBillButton.setIcon(new IconicsDrawable(getContext(), FontAwesome.Icon.faw_list_alt).sizeDp(16));
        showBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate dialog and leaves the sheet open, unlike the waiter and pay
                // buttons.
                new ShowBillDialog(getContext()).show();
            }
        });

        summonWaiterTextView = view.findViewById(R.id.waiter_text_view);

        waiterButton = view.findViewById(R.id.summon_waiter_button);
        waiterButton.setText(waiterButton.getText().toString().toUpperCase());
        waiterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss(), so subscribers receive it while this
                // fragment is still registered on the bus.
                bus.post(new WaiterIWantToPayEvent());
                dismiss();
            }
        });

        payButton = view.findViewById(R.id.pay_button);
        payButton.setText(payButton.getText().toString().toUpperCase());
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new PayMobileEvent());
                dismiss();
            }
        });

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setText(cancelButton.getText().toString().toUpperCase());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet and posts no event.
                dismiss();
            }
        });

        return view;
    }
}
