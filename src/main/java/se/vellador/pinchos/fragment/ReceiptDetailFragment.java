/*
 * Shows one receipt's web page inside a dialog fragment and lets the user share the receipt link.
 * It starts from either a full Receipt or just an id, read first from the arguments and then from
 * saved state. onResume shows a held receipt directly; with only an id it registers on the bus and
 * runs FetchSingleReceiptTask, whose event stores the receipt and shows it. Bus registration lasts
 * only while a fetch is pending and ends on pause or on the reply. The share button is hidden
 * while no receipt is held and is shown once a receipt URL is loaded.
 */
package se.vellador.pinchos.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.FetchSingleReceiptTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Receipt;

public class ReceiptDetailFragment extends DialogFragment {

    @Inject
    Bus bus;

    Receipt receipt;
    /**
     * When a receipt is set, this is overwritten with receipt.id so both fields stay in step.
     */
    String receiptId;

    WebView webView;

    FloatingActionButton shareFab;

    public static final String RECEIPT = "receipt";
    public static final String RECEIPT_ID = "receiptId";

    /**
     * Both keys can be written, so a fragment recreated after a successful fetch gets the receipt
     * back and does not fetch again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (receiptId != null) {
            outState.putString(RECEIPT_ID, receiptId);
        }
        if (receipt != null) {
            outState.putSerializable(RECEIPT, receipt);
        }
    }

    public static ReceiptDetailFragment newInstance(String receiptId) {
        Bundle args = new Bundle();
        args.putString(RECEIPT_ID, receiptId);
        ReceiptDetailFragment fragment = new ReceiptDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ReceiptDetailFragment newInstance(Receipt receipt) {
        Bundle args = new Bundle();
        args.putSerializable(RECEIPT, receipt);
        ReceiptDetailFragment fragment = new ReceiptDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injecting here also covers fragments the framework recreates through this no-argument
     * constructor, so bus is set before any lifecycle call uses it.
     */
    public ReceiptDetailFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PinchosTheme);
        setupFromBundle(getArguments());
        // setupFromBundle only fills fields that are still empty, so arguments take priority;
        // saved state only supplies a receipt fetched after creation. Example: arguments hold only
        // an id and saved state holds a receipt, so the receipt is taken and receiptId becomes its
        // id.
        setupFromBundle(savedInstanceState);
    }

    private void setupFromBundle(Bundle bundle) {

        if (bundle == null) {
            return;
        }

        // Receipt
        Serializable object = bundle.getSerializable(RECEIPT);
        // A bundled receipt is used only if none is held yet; when one is already held the id key
        // is not read either.
        if (object != null && object instanceof Receipt) {
            if (this.receipt == null) {
                this.receipt = (Receipt) object;
                this.receiptId = receipt.id;
            }
        } else {
            if (receiptId == null) {
                // getString yields null when the key is absent, so receiptId stays null and
                // onResume neither shows nor fetches anything.
                String id = bundle.getString(RECEIPT_ID);
                receiptId = id;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A held receipt is preferred, so no network call is made once a receipt is known.
        if (this.receipt != null) {
            showReceipt(this.receipt);
        } else if (this.receiptId != null) {
                fetchReceipt(this.receiptId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers again while the receipt is still missing.
        try {
            // Otto throws when unregistering an object that is not registered, which is the normal
            // case here when no fetch is pending, so the exception is swallowed.
            bus.unregister(this);
        } catch (Exception ignored) {
        }
    }

    private void fetchReceipt(String receiptId) {
        try {
            // Otto also throws on a second registration of the same object; swallowing it lets
            // repeated fetches proceed.
            bus.register(this);
        } catch (Exception ignored) {
        }
        // The result is expected back as a FetchSingleReceiptTask.Event on the bus; a reply that
        // arrives after onPause is not handled here.
        Runner.run(new FetchSingleReceiptTask(receiptId));
    }

    @Subscribe
    public void onSingleReceiptFetched(FetchSingleReceiptTask.Event event) {
        try {
            // Unregistering first means only one reply is handled per fetch, even when that reply
            // carries no usable receipt.
            bus.unregister(this);
        } catch (Exception ignored) {
        }
        Receipt receipt = event.getReceipt();
        // Replies without a receipt or a URL are dropped and receipt stays null, so the next
        // onResume fetches again.
        if (receipt == null) {
            return;
        }

        if (receipt.url == null) {
            return;
        }

        this.receipt = receipt;
        this.receiptId = receipt.id;
        showReceipt(receipt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receipt_detail_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.fab_material_black));
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        shareFab = (FloatingActionButton) view.findViewById(R.id.share_receipt_fab);
        Drawable drawable = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_share).sizeDp(24).color(getContext().getResources().getColor(R.color.md_white_1000));
        shareFab.setImageDrawable(drawable);
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReceipt();
            }
        });
        // showReceipt runs later from onResume, so webView and shareFab exist by the time it shows
        // the button.
        if (receipt == null) {
            shareFab.hide();
        }

        return view;
    }

    private void showReceipt(Receipt receipt) {
        if (receipt == null) {
            return;
        }

        // A receipt without a URL leaves the web view blank and the button in whatever state it
        // already had.
        if (receipt.url != null) {
            webView.loadUrl(receipt.url);
            shareFab.show();
        }
    }

    private void shareReceipt() {
        if (this.receipt == null) {
            shareFab.hide();
            return;
        }

        // A failure while building the link or subject, such as a missing URL or created date,
        // ends the share silently. The subject is the app name, the receipt label and the creation
        // date, joined by spaces, with the date as year, two-digit month and two-digit day.
        try {
            shareLink(Uri.parse(this.receipt.url),
                      getResources().getString(R.string.export_receipt),
                    getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.receipt) + " " + new SimpleDateFormat("y-MM-dd").format(receipt.created));
        } catch (Exception ignored) {}
    }

    /**
     * The chooser uses the title as its heading; the subject extra is added only when one is
     * given.
     */
    private void shareLink(Uri uri, String title, String subject) {

        // Setup share intent to send the receipt link as text
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startActivity(Intent.createChooser(intent, title));
    }
}
