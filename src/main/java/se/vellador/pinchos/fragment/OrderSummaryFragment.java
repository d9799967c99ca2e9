/*
 * Shows an order history with its total and a pay button, and talks to the rest of the app only
 * through the injected event bus. Creating the view posts a request for unpaid orders, and tapping
 * pay posts a NextEvent. Subscribers elsewhere handle both events.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.FetchUnpaidOrdersRequestEvent;
import se.vellador.pinchos.view.HistoryView;

public class OrderSummaryFragment extends Fragment {

  @Inject
  protected Bus bus;

  public OrderSummaryFragment() {
    // Fills bus before onCreateView attaches the pay listener that posts on it.
    ObjectGraphHelper.inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.order_summary, container, false);

    HistoryView historyView = view.findViewById(R.id.historyView);
    View swipeContainer = historyView.findViewById(R.id.swipe_container);
    // Turns off the history view's swipe container, and showTotal makes the view display the
    // total.
    swipeContainer.setEnabled(false);
    historyView.showTotal(true);

    final TextView payButton = view.findViewById(R.id.payButton);
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bus.post(new NextEvent());
      }
    });

    return view;

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Posted on every view creation, so returning to this fragment asks for unpaid orders again.
    bus.post(new FetchUnpaidOrdersRequestEvent(true));
  }

}
