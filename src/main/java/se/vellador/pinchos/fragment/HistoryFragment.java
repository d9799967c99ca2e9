/*
 * Dialog fragment for previous orders that shows either the history view or an empty-state text,
 * depending on the fetched unpaid orders. It listens on an Otto bus only while resumed. onResume
 * registers, then posts a fetch request after a 100 ms delay, and onUnpaidOrdersFetched switches
 * between the two views when the result arrives.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.FetchUnpaidOrdersRequestEvent;
import se.vellador.pinchos.view.HistoryView;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class HistoryFragment extends DialogFragment implements ToolbarTitleSetter, ResumeAwareFragment {

    private HistoryView historyView;
    private TextView emptyView;
    @Inject
    protected Bus bus;

    public HistoryFragment() {
        // Members, including bus, are injected in the constructor, so bus is set before any
        // lifecycle call.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.history_fragment, container, false);
        historyView = ((HistoryView) layout.findViewById(R.id.historyView));
        historyView.showTotal(false);
        emptyView = (TextView) layout.findViewById(R.id.emptyText);
        // The empty text stays hidden until the first fetch result arrives.
        emptyView.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.previous_orders);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        onFragmentResumed();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops fetch results from reaching this fragment while
        // it is paused.
        bus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event){
        // A null or empty result counts as no orders and shows the empty text in place of the
        // history.
        boolean isEmpty = event.getResult() == null || event.getResult().size() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        historyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFragmentResumed() {
        // The request goes through a Handler on the calling thread's looper and is posted after
        // registration in onResume, so this fragment can receive the reply.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                bus.post(new FetchUnpaidOrdersRequestEvent(false));
            }
        }, 100);
    }
}
