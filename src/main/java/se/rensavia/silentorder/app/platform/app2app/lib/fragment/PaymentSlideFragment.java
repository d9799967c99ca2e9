/*
 * Abstract base for the card slides. Its constructor injects the bus, the app storage and the
 * progress colors. onCreateView inflates payment_slide and sets up the SwipeRefreshLayout inside
 * it, then has the subclass add its content into that layout. startWorker stores the task in
 * worker, which subclasses compare against TaskDoneEvent.getWorker(). It then passes the task to
 * RefreshHandler together with a RefreshListener bound to the swipe layout. Subclasses supply
 * onActivated and getTitle.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Named;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;

public abstract class PaymentSlideFragment extends Fragment  {
    @Inject protected Bus bus;
    @Inject protected AppStorage appStorage;
    @Inject protected@Named("progressColors") int[] progressColors;

    protected ApiWorker worker;
    protected SwipeRefreshLayout swipeRefreshLayout;

    public PaymentSlideFragment() {
        // Injecting in the constructor makes the fields set before any lifecycle callback uses
        // them.
        ObjectGraphHelper.inject(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_slide, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Disabling the layout stops the user's pull-to-refresh gesture. The layout itself is
        // still handed to each RefreshListener.
        swipeRefreshLayout.setEnabled(false);
        // setColorSchemeResources takes color resource IDs, so progressColors must hold resource
        // IDs, not color values.
        swipeRefreshLayout.setColorSchemeResources(progressColors);

        // Raises the swipe layout to the top of its parent's drawing order.
        swipeRefreshLayout.bringToFront();
        // Subclass content is added into the swipe layout, not into rootView.
        inflateCardContent(inflater, swipeRefreshLayout);
        return rootView;
    }

    /**
     * Subclasses overrides for adding their own card content
     */
    protected abstract void inflateCardContent(LayoutInflater inflater, ViewGroup root);

    protected void startWorker(ApiWorker worker) {
        // Replaces any earlier reference, so only the most recently started task counts as the
        // current worker.
        this.worker = worker;
        RefreshHandler.refresh(new RefreshListener(swipeRefreshLayout, worker));
    }

    /**
     * Package-private overload that also passes a custom ErrorHandler to the RefreshListener.
     */
    void startWorker(ApiWorker worker, ErrorHandler customErrorHandler) {
        this.worker = worker;
        RefreshHandler.refresh(new RefreshListener(swipeRefreshLayout, worker, customErrorHandler));
    }

    public abstract void onActivated();

    public abstract String getTitle(Context context);

}
