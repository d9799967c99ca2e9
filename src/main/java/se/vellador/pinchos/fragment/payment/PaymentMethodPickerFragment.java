/*
 * Lists the available payment methods as radio-style rows and lets the user pick one, with all
 * selection state held in a shared BillViewModel. The adapter keeps no list of its own: it reads
 * the view model's current paymentMethods value for both the count and each bind. Four observers
 * call notifyDataSetChanged whenever the methods, the selection, the prepaid accounts or the
 * prepaid balance change. Each row asks the view model whether its method is selected and
 * selectable, and a row tap sends the choice back to the view model, whose selection change then
 * rebinds every row.
 */
package se.vellador.pinchos.fragment.payment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.CardProfile;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.MobilePay;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.NewCard;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.PaymentMethod;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.Swish;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.Vipps;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class PaymentMethodPickerFragment extends Fragment {
    public static final String TAG = "PaymentOptionPickerFrag";
    BillViewModel billViewModel;

    PaymentOptionAdapter paymentOptionAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses a parent provider's view model when one is found, otherwise the activity-scoped
        // instance shared with sibling fragments.
        BillViewModel.Provider billViewModelProvider = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (billViewModelProvider != null) {
            billViewModel = billViewModelProvider.getBillViewModel();
        } else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_option_picker_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        paymentOptionAdapter = new PaymentOptionAdapter();
        recyclerView.setAdapter(paymentOptionAdapter);

        // Any of these four values can change which row is checked or enabled, so each one
        // triggers a full rebind rather than an update of a single item.
        billViewModel.paymentMethods().observe(getViewLifecycleOwner(), paymentOptions -> paymentOptionAdapter.notifyDataSetChanged());
        billViewModel.selectedPaymentOption().observe(getViewLifecycleOwner(), selectedPaymentOption -> paymentOptionAdapter.notifyDataSetChanged());
        billViewModel.currentPrepaidAccounts().observe(getViewLifecycleOwner(), prepaidAccounts -> paymentOptionAdapter.notifyDataSetChanged());
        billViewModel.selectedPrepaidAccountBalance().observe(getViewLifecycleOwner(), prepaidAccountBalance -> paymentOptionAdapter.notifyDataSetChanged());
    }


    private class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionViewHolder> {

        @Override
        public PaymentOptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with a null parent leaves the row without layout params, which the view
            // holder constructor then supplies.
            View v = View.inflate(getContext(), R.layout.pamyent_option_item, null);
            PaymentOptionViewHolder holder = new PaymentOptionViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentOptionViewHolder paymentOptionViewHolder, int i) {
            // Position i indexes the same paymentMethods value whose size getItemCount reports, so
            // binds follow the list as it stood at the last data-set change.
            PaymentMethod paymentMethod = billViewModel.paymentMethods().getValue().get(i);
            paymentOptionViewHolder.bind(paymentMethod);
        }

        @Override
        public int getItemCount() {
            // Chains from the view model to the LiveData, then to the list and its size, with 0 as
            // the default count.
            return GetUtils.getWithDefaultValue(billViewModel,
                    BillViewModel::paymentMethods,
                    LiveData::getValue,
                    List::size,
                    0);
        }
    }

    private class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
        public PaymentOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Each row spans the full width and wraps its content height, with a 4 dp gap above
            // and below.
            layoutParams.setMargins(0, ViewUtils.fromDpToPixels(4), 0, ViewUtils.fromDpToPixels(4));
            itemView.setLayoutParams(layoutParams);
        }

        public void bind(PaymentMethod paymentMethod) {

            RadioButton radioButton = itemView.findViewById(R.id.radio);
            radioButton.setChecked(billViewModel.isSelected(paymentMethod));
            itemView.setClickable(true);

            radioButton.setEnabled(billViewModel.canSelect(paymentMethod));
            // The radio button only displays state and is not clickable, so taps fall through to
            // the row listener.
            radioButton.setClickable(false);
            itemView.setOnClickListener((View view) -> {
                Log.d(TAG, paymentMethod.toString());
                // canSelect is checked again at tap time because state may have changed since the
                // row was bound; a disallowed tap only logs.
                if (billViewModel.canSelect(paymentMethod)) {
                    billViewModel.select(paymentMethod);
                }
            });

            TextView textView = itemView.findViewById(R.id.text_view);
            ImageView iconView = itemView.findViewById(R.id.icon);
            // Text and icon are set in each branch because rows are recycled; branches that show a
            // logo clear the text so an earlier card number does not remain.
            if (paymentMethod instanceof MobilePay) {
                MobilePay mobilePay = (MobilePay) paymentMethod;
                textView.setText(null);
                Drawable drawable = getResources().getDrawable(R.drawable.mobile_pay_blue_horizontal_small);
                iconView.setImageDrawable(drawable);
            } else if (paymentMethod instanceof CardProfile) {
                CardProfile cardProfile = (CardProfile) paymentMethod;
                textView.setText(cardProfile.getMaskedCard());
                Drawable drawable = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_credit_card).sizeDp(24).colorRes(R.color.pinchos_gold);
                iconView.setImageDrawable(drawable);
            } else if (paymentMethod instanceof NewCard) {
                NewCard newCard = (NewCard) paymentMethod;
                textView.setText(getResources().getString(R.string.pay_with_new_card_label));
                Drawable drawable = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_plus).sizeDp(24).colorRes(R.color.pinchos_light_green);
                iconView.setImageDrawable(drawable);
            } else if(paymentMethod instanceof Swish )
            {
                textView.setText(null);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swish_logo_secondary_rgb);
                // Scales this logo to 32 dp tall, keeping its aspect ratio. For example, 300×100
                // pixels gives a ratio of 3, so the width is 96 dp converted to pixels. The size
                // check avoids dividing by a zero height.
                if(bitmap.getHeight() > 0 && bitmap.getWidth()>0)
                {
                    int px = ViewUtils.fromDpToPixels(32);
                    int measuredWidth = ViewUtils.fromDpToPixels((int)((double)bitmap.getWidth()/ (double)bitmap.getHeight()*32));
                    bitmap = Bitmap.createScaledBitmap(bitmap, measuredWidth, px, true );
                }
                iconView.setImageBitmap(bitmap);

            }
            else if(paymentMethod instanceof Vipps )
            {
                textView.setText(null);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_vipps_logo_orange_1);
                iconView.setImageDrawable(drawable);
            }

        }
    }
}
