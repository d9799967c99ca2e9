/*
 * A form for entering the table code and sending the current bill as an order. init injects the
 * bus, inflates the layout, fills the field with the stored table code, and sends from the
 * keyboard action or the place-order button. It also shows a push-notification reminder only when
 * notifications are off. Sending stores the code in the platform state machine and posts an order
 * request with the billable on the bus. updateOrderSummary counts food and drink items in the bill
 * and writes a short text summary.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.OrderBillableToBillRequestEvent;

public class TableCodeView extends LinearLayout {
    private EditText tableCodeEdit;
    private TextView orderSummary;

    /**
     * The bus is used only in codeEntered, to post the order request.
     */
    @Inject protected Bus bus;

    public TableCodeView(Context context) {
        super(context);
        init();
    }

    public TableCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TableCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TableCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ObjectGraphHelper.inject(this);

        // The two-argument inflate with a non-null root attaches the layout's children to this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.table_code, this);

        tableCodeEdit = findViewById(R.id.tableCodeEdit);
        tableCodeEdit.setText(Platform.getStateMachine().getTableCode());
        // This puts the cursor after the prefilled code so that typing appends to it.
        tableCodeEdit.setSelection(tableCodeEdit.getText().length());

        tableCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends both a down and an up event. Acting only on
                    // ACTION_DOWN submits once, and IME actions with a null event submit once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeEntered();
                    }
                    // The up event of Enter is also marked handled, so it is consumed here and not
                    // passed on.
                    handled = true;
                }
                return handled;
            }
        });

        orderSummary = findViewById(R.id.orderSummary);

        findViewById(R.id.placeOrderButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEntered();
            }
        });

        boolean pushNotificationsEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        // The reminder is shown only when notifications are disabled.
        findViewById(R.id.pushReminderText).setVisibility(pushNotificationsEnabled ? GONE : VISIBLE);
    }

    private void codeEntered() {
        String code = tableCodeEdit.getText().toString();
        // Only an empty string is refused, so a code made only of spaces is still sent.
        if(code.length() == 0) {
            tableCodeEdit.setError(getResources().getString(R.string.table_code_must_be_entered));
        } else {
            ViewUtils.hideSoftInput(tableCodeEdit);
            // The code is stored in the state machine before the request is posted, and the same
            // code goes into the event with the current billable.
            Platform.getStateMachine().setTableCode(code);

            Billable billable = Platform.getStateMachine().getBillable();
            bus.post(new OrderBillableToBillRequestEvent(billable, code));
        }

    }

    /**
     * Both the billable and the assortment must be non-null, because both are used without a
     * check. Products missing from the assortment are skipped. Only an exact, case-sensitive match
     * on food or drink is counted, and each adds its amount, not 1.
     */
    public void updateOrderSummary() {

        Billable billable = Platform.getStateMachine().getBillable();
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();

        int foodCount = 0;
        int drinkCount = 0;
        for(int i = 0; i < billable.getOrderableCount(); i++) {
            Orderable orderable = billable.getOrderable(i);
            Product product = assortment.getProduct(orderable.productId());

            if(product != null) {
                if (product.getMainCategory().equals("food")) {
                    foodCount += orderable.amount();
                }
                if (product.getMainCategory().equals("drink")) {
                    drinkCount += orderable.amount();
                }
            }
        }

        String orderDescription = "";

        if(foodCount > 0) {
            // The tapas string is used for any food count, one included.
            orderDescription = foodCount + " " + getResources().getString(R.string.tapas);
            if(drinkCount > 0) {
                orderDescription += " - ";
            }
        }

        if(drinkCount > 0) {
            if(drinkCount == 1) {
                // Three food items and one drink give "3 tapas - 1 drink" in the string resources'
                // words. Zero food and two drinks give "2 drinks". An empty bill leaves an empty
                // string.
                orderDescription += drinkCount + " " + getResources().getString(R.string.drink);
            } else {
                orderDescription += drinkCount + " " + getResources().getString(R.string.drinks);
            }
        }

        orderSummary.setText(orderDescription);

    }
}
