/*
 * Contract between the post-pay fragments and their shared view model. It covers the texts, icon
 * and receipt-button state for the end screen, the navigation step each fragment triggers, and an
 * asynchronous NPS form fetch that answers through Callback.
 */
package se.vellador.pinchos.fragment.postpay;

import android.graphics.drawable.Drawable;
import android.view.View;

import se.vellador.pinchos.enduserclient.model.NPSForm;

public interface PostPayViewModel {
    boolean showReceiptButton();

    Drawable paymentReceivedIcon(int dp, int color);

    String paymentReceivedTitle();

    View.OnClickListener onShowReceiptClick(PostPayEndFragment fragment);

    void onDone(PostPayEndFragment fragment);

    void continueFrom(PostPayStartFragment fragment);

    void fetchNPSForm(PostPayViewModel.Callback<NPSForm> callback);

    /**
     * A single-method callback, so callers can pass a lambda, as PostPayStartFragment does.
     */
    public interface Callback<T> {
        void onDone(T t);
    }
}
