/*
 * Lists the current user's receipts with pull-to-refresh and opens a receipt by posting a detail
 * fragment on the bus. While resumed the fragment is registered on the bus and fetches the list.
 * The task's event refills the adapter, stops the refresh spinner and toggles an empty-state view,
 * while task errors only stop the spinner and log. Tapping a row wraps a ReceiptDetailFragment
 * built from that receipt in a ShowReceiptEvent for the bus listener to display. It also supplies
 * the toolbar title and a back navigation icon.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchReceiptsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.adapter.ReceiptListAdapter;
import se.vellador.pinchos.enduserclient.model.Receipt;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.ShowReceiptEvent;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class ReceiptListFragment extends Fragment implements ToolbarTitleSetter, ReceiptListAdapter.ReceiptListListener, ToolbarNavigationIconStateSetter {

    @Inject
    Bus bus;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ReceiptListAdapter adapter;

    LinearLayout emptyStateLayout;
    ImageView emptyStateImage;

    public static ReceiptListFragment newInstance() {
        Bundle args = new Bundle();
        ReceiptListFragment fragment = new ReceiptListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection in the constructor makes bus available before onResume registers it, including for
     * fragments the framework recreates.
     */
    public ReceiptListFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.receipt_list_fragment, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout shows the spinner when pulled; it is cleared by onFetchReceipts or by
                // either error callback.
                fetchReceipts();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);

        adapter = new ReceiptListAdapter();
        adapter.setListListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        emptyStateLayout = (LinearLayout) view.findViewById(R.id.empty_state_layout);
        // The empty state starts hidden so it does not show during the first load, before any
        // reply has arrived.
        emptyStateLayout.setVisibility(View.GONE);
        emptyStateImage = (ImageView) view.findViewById(R.id.empty_state_image);
        emptyStateImage.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_receipt).color(getResources().getColor(R.color.pinchos_gray)).sizeDp(48));

        return view;
    }

    private void fetchReceipts() {
        User user = Platform.getStateMachine().getUser();
        // With no signed-in user the task receives a null token as it is.
        String userToken = user != null ? user.getId() : null;
        // Both error paths stop the spinner but leave the adapter and empty state as they were, so
        // the last list stays on screen.
        Runner.run(new FetchReceiptsTask(userToken), new ErrorHandler() {
            @Override
            public void onCommunicationError(ApiWorker worker, ComErrorException exception) {
                swipeRefreshLayout.setRefreshing(false);
                Log.d("Receipts", "Error: " + exception.getCode() +" , " + exception.getMessage());
            }

            @Override
            public void onNetworkError(ApiWorker worker, Exception exception) {
                swipeRefreshLayout.setRefreshing(false);
                Log.d("Receipts", "Error: " + exception.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before fetching lets the reply reach onFetchReceipts; every resume fetches
        // afresh.
        bus.register(this);
        fetchReceipts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the register in onResume, keeping Otto's registration balanced; replies
        // that arrive while paused are not handled here.
        bus.unregister(this);
    }

    @Subscribe
    public void onFetchReceipts(FetchReceiptsTask.Event event) {
        swipeRefreshLayout.setRefreshing(false);
        // The adapter receives the list even when it is null.
        adapter.setReceipts(event.getReceipts());

        // A null or empty list shows the empty state; any other list hides it again after an
        // earlier empty reply.
        if (event.getReceipts() == null || event.getReceipts().isEmpty()) {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.receipts);
    }

    @Override
    public void onClick(Receipt receipt) {
        // Passing the full receipt lets the detail fragment show it without fetching by id.
        ReceiptDetailFragment details = ReceiptDetailFragment.newInstance(receipt);
        ShowReceiptEvent event = new ShowReceiptEvent(details);
        bus.post(event);
    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }
}
