/*
 * Lists gift cards in a RecyclerView. The list is read from a GiftCardProvider on every count and
 * bind, so the rows follow whatever the provider currently returns, with no copy kept here. Each
 * row is a fixed-height card. The description provider supplies optional text under the card, and
 * the selection listener is called when the row is tapped.
 */
package se.vellador.pinchos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.pinchogram.view.GiftCardView;

public class GiftCardsAdapter extends RecyclerView.Adapter<GiftCardsAdapter.GiftCardViewHolder> {

    private GiftCardProvider giftCardProvider;
    private GiftCardSelectionListener selectionListener;
    private GiftCardAmountProvider amountProvider;
    private GiftCardDescriptionProvider descriptionProvider;

    public GiftCardsAdapter(GiftCardProvider giftCardProvider, GiftCardAmountProvider amountProvider, GiftCardDescriptionProvider descriptionProvider, GiftCardSelectionListener selectionListener) {
        this.giftCardProvider = giftCardProvider;
        this.selectionListener = selectionListener;
        this.amountProvider = amountProvider;
        this.descriptionProvider = descriptionProvider;
    }

    @NonNull
    @Override
    public GiftCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return GiftCardViewHolder.create(viewGroup.getContext(), viewGroup);
    }

    @Override
    public void onBindViewHolder(GiftCardViewHolder viewHolder, int pos) {

        // The adapter position indexes the provider's list directly, so the provider's order is
        // the display order.
        Pinchogram pinchogram = giftCardProvider.getGiftCards().get(pos);
        String description = descriptionProvider.getDescription(pinchogram);
        viewHolder.bind(pinchogram, selectionListener, description);
    }

    @Override
    public int getItemCount() {
        List<Pinchogram> list = giftCardProvider.getGiftCards();
        // A null list from the provider counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public static class GiftCardViewHolder extends RecyclerView.ViewHolder {

        private GiftCardViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private static GiftCardViewHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.giftcard_list_item, parent, false);

            // The height is 250 dp converted to pixels; the (int) cast below drops any fractional
            // pixel.
            float cardHeight = ViewUtils.fromDpToPixels(250);

            // The inflated layout's params are replaced with full width and that fixed height.
            view.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (int)cardHeight));

            return new GiftCardViewHolder(view);

        }

        public void bind(Pinchogram pinchogram, GiftCardSelectionListener listener, String description) {
            GiftCardView giftcardView = itemView.findViewById(R.id.giftcard_view);
            // The flag is set before updateView so it applies to this bind of the card.
            giftcardView.alwaysReloadImage = true;
            giftcardView.updateView(GiftCardView.create(pinchogram, itemView.getContext().getString(R.string.giftcard)));
            TextView descriptionView = itemView.findViewById(R.id.description_label);

            pinchogram.getPrepaidAccount().getExpirationDate();

            // Both branches set visibility because holders are recycled; GONE makes the missing
            // label take no space.
            if (description != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(description);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            // The click listener is replaced on each bind, so a recycled row reports the card it
            // now shows.
            itemView.setOnClickListener(v -> listener.onSelect(pinchogram, giftcardView));
        }
    }

    /**
     * Receives the tapped card together with its GiftCardView.
     */
    public interface GiftCardSelectionListener {

        void onSelect(Pinchogram pinchogram, GiftCardView view);
    }

    public interface GiftCardAmountProvider {

        Money getAmount(Pinchogram pinchogram);
    }

    /**
     * Source of the displayed list; a null result is treated as an empty list.
     */
    public interface GiftCardProvider {

        List<Pinchogram> getGiftCards();
    }

    /**
     * Returning null for a card hides its description label.
     */
    public interface GiftCardDescriptionProvider {

        String getDescription(Pinchogram pinchogram);
    }

}
