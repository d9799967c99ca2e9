/*
 * Hosts the web page of a pinchogram payment in a WebView and shows a spinner until a page
 * finishes loading. The start URL arrives over the bus as an InitPinchogramPaymentTask.Result,
 * which reaches this fragment only between onResume and onPause. After recreation, the URL comes
 * from saved state instead. The back button posts a cancel event and pops the navigation back
 * stack. Links whose scheme is neither http nor https are handed to another installed app when one
 * can handle them.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.net.URISyntaxException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.InitPinchogramPaymentTask;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.payment.PaymentUtil;
import se.vellador.pinchos.pinchogram.controller.PinchogramPaymentController;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramPaymentViewModel;

public class PinchogramWebPaymentFragment extends Fragment {

    /**
     * Bundle key for the WebView's current URL, so that a recreated fragment can reload the same
     * page.
     */
    public static final String SAVED_STATE_URL = "savedStateUrl";

    @Inject
    Bus bus;

    PinchogramPaymentViewModel paymentViewModel;
    WebView webView;
    TextView titleView;
    ImageButton backButton;
    SwipeRefreshLayout swipeRefreshLayout;

    public PinchogramWebPaymentFragment() {
        ObjectGraphHelper.inject(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView.getUrl is null when nothing has loaded yet, and then onViewCreated loads nothing
        // after recreation.
        outState.putString(SAVED_STATE_URL, webView.getUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity-scoped view model is shared with the activity's other fragments and
        // supplies this screen's title and back icon.
        paymentViewModel = new ViewModelProvider(getActivity()).get(PinchogramPaymentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pinchogram_web_payment_fragment, container, false);

        backButton = rootView.findViewById(R.id.back_button);
        titleView = rootView.findViewById(R.id.title_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        webView = rootView.findViewById(R.id.webview);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(paymentViewModel.getWebViewPaymentTitle());
        backButton.setImageDrawable(paymentViewModel.getBackButtonIcon());
        backButton.setOnClickListener((View v) -> {
            // Besides leaving the screen, the cancel event lets bus subscribers react to the
            // abandoned payment.
            bus.post(new PinchogramPaymentController.CancelPinchogramPaymentEvent());
            NavHostFragment.findNavController(this).popBackStack();
        });

        int pinchos_red = this.getContext().getResources().getColor(R.color.pinchos_red);

        swipeRefreshLayout.setColorSchemeColors(pinchos_red);
        // The spinner starts on and pull-to-refresh is disabled, so the layout serves only as a
        // loading indicator. onPageFinished clears the spinner, and a new payment result sets it
        // again.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(false);

        setupWebView();

        // On first creation there is no saved state, so the page stays empty until a payment
        // result arrives on the bus. After recreation, the saved URL is loaded directly.
        String url = null;
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(SAVED_STATE_URL);
        }

        if (url != null) {
            webView.loadUrl(url);
        }
    }


    public void setupWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollContainer(false);

        WebSettings settings = webView.getSettings();

        // The mixed content setting exists only from API 21 onward; blocking mixed content keeps
        // an HTTPS page from loading HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after each finished page load, hiding the spinner that was shown while
                // loading.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                try {

                    // Parsing as an intent URI also accepts intent: links. Adding BROWSABLE and
                    // clearing the component and selector limit resolution to activities that
                    // accept browser links, instead of a component named inside the URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    // Check if the intent can be delegated to some other app on the device
                    if (!"https".equals(intent.getScheme()) &&
                            !"http".equals(intent.getScheme())) {

                        // resolveActivity returns null when no installed app handles the scheme,
                        // and the link then falls through to the WebView.
                        ComponentName componentName = intent.resolveActivity(view.getContext().getPackageManager());
                        if (componentName != null) {
                            view.getContext().startActivity(intent);
                            return true;
                        }

                    }

                } catch (URISyntaxException e) {
                    // Let the super handle this
                }
                // WebViewClient's default returns false, so http and https links, unresolved
                // schemes and unparsable URLs all load inside the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registering only while resumed means results posted while the fragment is paused are not
        // delivered to it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Subscribe
    public void onInitPaymentResult(InitPinchogramPaymentTask.Result result) {

        // The start URL is built from the result's transaction by PaymentUtil.getInitUrl. The
        // spinner is turned back on because this load also ends in onPageFinished, which clears
        // it.
        webView.loadUrl(PaymentUtil.getInitUrl(result.getPaymentTransaction()));

        swipeRefreshLayout.setRefreshing(true);
    }

}
