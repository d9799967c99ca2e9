/*
 * Shows the bill as a rounded list dialog whose title comes from a string resource. When no
 * adapter is passed in, the list is built from the state machine's current payment order.
 */
package se.vellador.pinchos.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.UnpaidOrderAdapter;
import se.vellador.pinchos.enduserclient.model.Order;

public class ShowBillDialog extends AbstractRoundedListDialog {

    public ShowBillDialog(Context context) {
        super(context, null, context.getResources().getString(R.string.your_bill));
    }

    public ShowBillDialog(Context context, UnpaidOrderAdapter adapter, int title) {
        super(context, adapter, context.getResources().getString(title));
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is built on the first request only, and later calls reuse it. The
        // three-argument constructor supplies it up front, which skips this branch.
        if (adapter == null) {
            Order paymentOrder = Platform.getStateMachine().getPaymentOrder();
            adapter = new UnpaidOrderAdapter(paymentOrder, false);
        }
        return adapter;
    }
}
