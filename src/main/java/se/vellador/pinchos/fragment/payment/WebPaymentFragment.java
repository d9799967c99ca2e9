/*
 * Runs a payment in an embedded WebView that starts at the transaction's init URL and hands any
 * non-web link to another app. onCreate takes the URL from the saved state or the arguments, and
 * onViewCreated loads it. When the URL is missing, the base class's failure alert is shown instead
 * of a page. The WebViewClient keeps http and https navigation in the view and tries to start an
 * activity for any other scheme, falling back to normal loading when that fails.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

import java.net.URISyntaxException;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.AppPayment;
import se.vellador.pinchos.enduserclient.model.Link;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class WebPaymentFragment extends OngoingPaymentFragment
        implements ToolbarTitleSetter {
    public final static String TAG = "WebPaymentFragment";

    public final static String INITIAL_URL = "InitialURL";
    private String initialUrl;

    public static WebPaymentFragment newInstance(PaymentTransaction paymentTransaction) {
        String initialUrl = GetUtils.get(paymentTransaction, PaymentTransaction::getAppPayment,
            AppPayment::getInitUrl, Link::getHref);
        String paymentTransactionId = GetUtils.get(paymentTransaction, PaymentTransaction::getId);
        Bundle args = new Bundle();
        args.putString(INITIAL_URL, initialUrl);
        args.putString("PaymentTransactionId", paymentTransactionId);
        args.putSerializable("PaymentTransaction", paymentTransaction);
        WebPaymentFragment fragment = new WebPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two-argument form stores no serialized transaction, only the URL and the id.
     */
    public static WebPaymentFragment newInstance(String initialUrl, String paymentTransactionId)
        throws NullPointerException {
        Bundle args = new Bundle();
        args.putString(INITIAL_URL, initialUrl);
        args.putString("PaymentTransactionId", paymentTransactionId);
        WebPaymentFragment fragment = new WebPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence; on first creation the newInstance arguments supply the
        // URL.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        initialUrl = BundleUtils.getString(INITIAL_URL, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_payment_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.web_view);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollContainer(false);

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http content is never loaded into an https page.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // A single-column layout with overview mode and wide viewport off makes pages lay out at
        // device width instead of zooming out to a desktop width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the link was handed to another app and the web view must
                // not load it.
                if (startAppActivity(view.getContext(), url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            private boolean startAppActivity(Context context, String url) {
                try {
                    // URI_INTENT_SCHEME parses intent: URIs into their action, extras and target,
                    // and turns plain URIs, such as a custom-scheme link, into a VIEW intent with
                    // that data.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector stops a page from
                    // naming an exact target, so only activities that accept browsable links can
                    // receive it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String scheme = intent.getScheme();
                    boolean isHttpType = "https".equals(scheme) || "http".equals(scheme);
                    // Only non-web schemes are launched; an http or https link falls through so
                    // the view loads it itself.
                    if (!isHttpType) {
                        context.startActivity(intent);
                        return true;
                    }
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    // Not an app link that can be opened; let the web view handle it.
                }

                // Reached for web links, unparsable URIs and links that no installed activity can
                // open.
                return false;
            }
        });

        if (this.initialUrl != null) {
            webView.loadUrl(initialUrl);
        } else {
            showPaymentFailedAlert("Missing payment url");
        }
    }
}
