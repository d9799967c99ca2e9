/*
 * Shows the gift cards (prepaid accounts) held in a shared BillViewModel as a checkable list and
 * lets the user toggle which ones pay the bill or add a new one. The ViewModel comes from the
 * nearest parent fragment that implements BillViewModel.Provider, otherwise from the activity, so
 * the selection is shared with the host screen. The adapter keeps no copy of the list: it reads
 * the ViewModel's current prepaid accounts on every count and bind. Four LiveData observers each
 * force a full rebind, so any change to the list, the chosen payment option or the balance updates
 * the checkboxes.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class GiftcardPickerFragment extends Fragment {
    public static final String TAG = "GiftcardPickerFrag";

    BillViewModel billViewModel;
    GiftcardsAdapter giftcardsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent provider takes precedence so that a parent fragment can supply its own
        // BillViewModel instance. Without one, the activity-scoped ViewModel is used, which every
        // fragment in that activity shares.
        BillViewModel.Provider billViewModelProvider =
                FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (billViewModelProvider != null) {
            billViewModel = billViewModelProvider.getBillViewModel();
        } else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.giftcard_picker_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created once the view exists, because the observers below call
        // notifyDataSetChanged on it.
        giftcardsAdapter = new GiftcardsAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(giftcardsAdapter);

        final Button addGiftcardButton = view.findViewById(R.id.add_giftcard_button);
        // The method reference passes the clicked View straight to addGiftcard.
        addGiftcardButton.setOnClickListener(billViewModel::addGiftcard);

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        // Each one ignores its value and simply rebinds every row, because any of these values can
        // change which rows are checked or enabled.
        billViewModel.paymentMethods().observe(getViewLifecycleOwner(), objects -> giftcardsAdapter.notifyDataSetChanged());
        billViewModel.selectedPaymentOption().observe(getViewLifecycleOwner(), selectedMethod -> giftcardsAdapter.notifyDataSetChanged());
        billViewModel.currentPrepaidAccounts().observe(getViewLifecycleOwner(), accounts -> giftcardsAdapter.notifyDataSetChanged());
        billViewModel.selectedPrepaidAccountBalance().observe(getViewLifecycleOwner(), balance -> giftcardsAdapter.notifyDataSetChanged());

    }

    private class GiftcardsAdapter extends RecyclerView.Adapter<GiftcardViewHolder> {

        @NonNull
        @Override
        public GiftcardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the layout params from the item XML root are not applied, so the
            // view holder sets its own params.
            View view = View.inflate(getContext(), R.layout.select_giftcard_item, null);
            final GiftcardViewHolder viewHolder = new GiftcardViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GiftcardViewHolder holder, int position) {
            // Reads the list as it stands at bind time, so the position matches the count that
            // getItemCount returned from the same LiveData.
            final PrepaidAccount prepaidAccount = billViewModel.currentPrepaidAccounts().getValue().get(position);
            holder.bind(prepaidAccount);
        }

        @Override
        public int getItemCount() {
            // Follows the chain billViewModel, then LiveData, then its value, then size, with 0
            // passed as the default value, so the list shows no rows until accounts are loaded.
            int numItems = GetUtils.getWithDefaultValue(
                    billViewModel,
                    BillViewModel::currentPrepaidAccounts,
                    LiveData::getValue,
                    List::size,
                    0);
            return numItems;
        }

    }

    private class GiftcardViewHolder extends RecyclerView.ViewHolder {

        public GiftcardViewHolder(@NonNull View itemView) {
            super(itemView);

            // Full width, height from content, and 4 dp above and below each row. This replaces
            // the params lost by inflating without a parent.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ViewUtils.fromDpToPixels(4), 0, ViewUtils.fromDpToPixels(4));

            itemView.setLayoutParams(layoutParams);
        }

        public void bind(PrepaidAccount prepaidAccount) {
            final CheckBox checkBox = itemView.findViewById(R.id.checkbox);
            // The checked state comes from the ViewModel on each bind rather than from the widget,
            // so recycled rows always show the current selection.
            checkBox.setChecked(billViewModel.isSelected(prepaidAccount));
            itemView.setClickable(true);
            checkBox.setEnabled(billViewModel.canSelect(prepaidAccount));
            // The checkbox is display-only. Taps go to the whole row, whose listener decides
            // whether the toggle is allowed.
            checkBox.setClickable(false);

            // The listener is set again on each bind, so a recycled holder acts on the account it
            // currently shows. canSelect is checked again at tap time because selection rules may
            // have changed since the bind. A successful toggle changes the LiveData, and the
            // observers then rebind the rows.
            itemView.setOnClickListener(v -> {
                Log.d(TAG, prepaidAccount.toString());
                if (billViewModel.canSelect(prepaidAccount)) {
                    billViewModel.toggleSelection(prepaidAccount);
                }
            });

            final TextView textView = itemView.findViewById(R.id.text_view);
            final ImageView imageView = itemView.findViewById(R.id.icon);

            // The row text is the localized gift card label, then " | ", then the account's
            // current amount as formatted by the model.
            textView.setText(getResources().getString(R.string.giftcard) + " | " + prepaidAccount.getCurrentAmount().formattedValue());
            imageView.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_card_giftcard)
                    .sizeDp(24)
                    .colorRes(R.color.pinchos_light_burgundy));
        }
    }

}
