/*
 * A pull-to-refresh list of unpaid orders for the current venue, fed through an Otto bus. init
 * injects the bus, inflates the layout and shows the state machine's payment order in an
 * UnpaidOrderAdapter. While the view is attached, a fetch request event starts a guarded fetch
 * tied to the swipe layout. A fetched event then replaces the adapter with one built from the
 * first order in the result. The showTotal flag carries the total setting across those adapter
 * swaps.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.UnpaidOrderAdapter;
import se.vellador.pinchos.com.GuardedFetchUnpaidOrdersTask;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.FetchUnpaidOrdersRequestEvent;

public class HistoryView extends LinearLayout {
    @Inject
    protected Bus bus;

    private RecyclerView listView;
    private SwipeRefreshLayout swipeLayout;
    private UnpaidOrderAdapter unpaidOrderAdapter;
    private boolean showTotal = true;

    public RecyclerView getListView() {
        return listView;
    }

    public HistoryView(Context context) {
        super(context);
        init();
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // Bus injection

        ObjectGraphHelper.inject(this);

        LayoutInflater.from(getContext()).inflate(R.layout.history, this);

        listView = (RecyclerView) findViewById(R.id.listView);
        // The first adapter shows the payment order from the platform state machine until a fetch
        // replaces it.
        Order paymentOrder = Platform.getStateMachine().getPaymentOrder();
        unpaidOrderAdapter = new UnpaidOrderAdapter(paymentOrder, false);
        listView.setAdapter(unpaidOrderAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setHasFixedSize(false);

        // The scroll-change listener API exists only from Android M (API 23), and the listener set
        // here does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });

        }

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeLayout.setColorSchemeResources(R.color.pinchos_red);
    }

    @Subscribe
    public void onFetchUnpaidOrdersRequest(FetchUnpaidOrdersRequestEvent event) {
        Venue venue = Platform.getStateMachine().getVenue();
        // With no venue selected, the request is dropped and no refresh starts.
        if (venue == null) {
            return;
        }

        RefreshHandler.refresh(new RefreshListener(swipeLayout, new GuardedFetchUnpaidOrdersTask(venue.getId(), event.isWithBonus(), false)));
    }

    @Subscribe
    public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event) {
        List<Order> orders = event.getResult();
        // Only the first order is shown. A null or empty list, or a null first entry, leaves the
        // current adapter and visibility unchanged.
        if (orders != null && !orders.isEmpty()) {
            Order order = orders.get(0);
            if (order != null) {
                // A new adapter is built on each fetch rather than the old one being updated, so
                // showTotal is re-applied before the adapter is set on the list.
                unpaidOrderAdapter = new UnpaidOrderAdapter(order, false);
                unpaidOrderAdapter.showTotal(showTotal);
                listView.setAdapter(unpaidOrderAdapter);

                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Registering here and unregistering on detach means the two @Subscribe handlers run only
        // while the view is attached.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    /**
     * Acts on the adapter currently set on the list and is kept for adapters set by later fetches.
     */
    public void showTotal(boolean bool) {
        showTotal = bool;
        unpaidOrderAdapter.showTotal(bool);
    }
}
