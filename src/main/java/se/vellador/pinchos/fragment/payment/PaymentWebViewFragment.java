/*
 * Hosts an external payment page in a WebView and reacts to payment status events from an Otto
 * bus. newInstance creates the fragment with the page URL as an argument. A loading spinner shows
 * until a page finishes, and the URL is loaded only on first creation. Links with non-web schemes
 * are handed to other apps as browsable intents. Bus registration spans onAttach to onDetach.
 * During that time, a missing or canceled status pops the back stack and a failed status shows a
 * blocking alert. The cancel button asks for confirmation while a payment is ongoing and otherwise
 * leaves at once.
 */
package se.vellador.pinchos.fragment.payment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.net.URISyntaxException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.PaymentController;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.view.PrimaryButton;

public class PaymentWebViewFragment extends Fragment {

    /**
     * Argument key for the payment page URL passed through newInstance.
     */
    public static final String INIT_URL = "initUrl";

    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    PrimaryButton cancelButton;

    /**
     * Set by injection in the constructor, before onAttach registers this fragment on it.
     */
    @Inject
    public Bus bus;

    public static PaymentWebViewFragment newInstance(String initUrl){
        PaymentWebViewFragment newFragment = new PaymentWebViewFragment();
        Bundle args = new Bundle();
        args.putString(INIT_URL,initUrl);
        newFragment.setArguments(args);
        return  newFragment;
    }

    public PaymentWebViewFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits status events to the time the
        // fragment is attached, so the failure alert has a context to build on.
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.payment_webview_layout,container, false);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        webView = root.findViewById(R.id.webview);
        cancelButton = root.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a payment in progress, leaving needs confirmation because it cancels the
                // payment; with none, the screen is popped immediately.
                if (Platform.getStateMachine().getOngoingPayment() != null) {
                    showCancelDialog();
                }else{
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
        // The refresh layout serves only as a loading indicator: pull-to-refresh is off, and the
        // spinner runs from the start until onPageFinished stops it.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);

        // The WebView stays invisible until onViewCreated has a URL to load; bringing the spinner
        // to the front after the WebView keeps it drawn above the page.
        webView.setVisibility(View.INVISIBLE);
        webView.bringToFront();
        swipeRefreshLayout.bringToFront();

        return root;
    }

    /**
     * The positive choice cancels the ongoing payment and removes the cancel button's listener so
     * further taps do nothing; this method never pops the back stack itself. The negative choice
     * only closes the dialog.
     */
    private void showCancelDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        PaymentController.cancelOngoingPayment();
                        cancelButton.setOnClickListener(null);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;

                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String text = getContext().getString(R.string.cancel_payment_are_you_sure);
        String yes = getContext().getString(R.string.yes_cancel_payment);
        String no = getContext().getString(R.string.no_continue_with_ongoing_payment);

        builder.setMessage(text).setPositiveButton(yes, dialogClickListener)
                .setNegativeButton(no, dialogClickListener).show();
    }

    /**
     * JavaScript and DOM storage are enabled for the payment page, and mixed content is blocked on
     * API 21 and up, where setMixedContentMode exists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(){
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollContainer(false);

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Stops the spinner on every finished page load; the first one ends the initial
                // loading state.
                swipeRefreshLayout.setRefreshing(false);
            }

            // Returning true means the URL went to another app and the WebView must not load it;
            // otherwise default handling loads it in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (startAppActivity(view.getContext(), url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            private boolean startAppActivity(Context context, String url) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (!"https".equals(intent.getScheme()) && !"http".equals(intent.getScheme())) {
                        context.startActivity(intent);
                        return true;
                    }
                } catch (URISyntaxException | ActivityNotFoundException use) {
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView();

        Bundle args = getArguments();
        // Loads only on first creation; after recreation from saved state nothing is loaded here
        // and the WebView stays invisible.
        if(args != null && savedInstanceState == null) {
            String initUrl = args.getString(INIT_URL);
            if(initUrl != null){
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(initUrl);
                cancelButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A missing status is treated like a cancellation and pops the screen. FAILED shows an alert
     * that pops on OK. Every other state, such as PENDING, is ignored.
     */
    @Subscribe
    public void onStatusEvent(PaymentStatusEvent paymentStatusEvent) {
        if(paymentStatusEvent.getPaymentStatus() == null) {
            goBack();
        } else if(paymentStatusEvent.getPaymentStatus().getStatus() == PaymentStatus.PaymentState.CANCELED) {
            goBack();
        } else if (paymentStatusEvent.getPaymentStatus().getStatus() == PaymentStatus.PaymentState.FAILED) {
            showPaymentFailedAlert();
        }
    }

    private void goBack() {
        // The fragment manager is null once the fragment is detached, so the pop is skipped
        // instead of throwing.
        FragmentManager fm = getFragmentManager();
        if(fm != null) {
            fm.popBackStackImmediate();
        }
    }

    private void showPaymentFailedAlert() {
        // The alert cannot be cancelled, so OK is the only way out; it pops the screen and then
        // dismisses the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.payment_failed);
        builder
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goBack();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setCancelable(false);
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
