/*
 * Lets the user pick which usable gift cards pay the current bill. State lives in an
 * OldBillController from the activity's ViewModelProvider, so it is shared with anything else in
 * the activity that uses that controller. The adapter reads the usableGiftCards value directly and
 * is refreshed whenever that list or the bill summary changes. Tapping a card adds or removes a
 * gift card transaction, continue is enabled only while the summary shows a positive gift card
 * amount, and the continue and add buttons post ContinueEvent and ClaimGiftcardEvent on the Otto
 * bus.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.Bill.OldBillController;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.event.ClaimGiftcardEvent;
import se.vellador.pinchos.pinchogram.view.GiftCardView;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class SelectGiftCardFragment extends Fragment implements ToolbarTitleSetter
{
  @Inject
  Bus bus;
  /**
   * Not injected; it is set in onCreate from the activity scope.
   */
  OldBillController oldBillController;

  {
    ObjectGraphHelper.inject(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Scoped to the activity, so this fragment and any ContinueEvent subscriber see the same
    // controller instance.
    oldBillController = new ViewModelProvider(getActivity()).get(OldBillController.class);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.select_gift_card_layout, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(linearLayoutManager);

    SelectGiftCardAdapter adapter = new SelectGiftCardAdapter();
    recyclerView.setAdapter(adapter);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
    recyclerView.addItemDecoration(dividerItemDecoration);

    Button continueButton = view.findViewById(R.id.continue_button);
    continueButton.setOnClickListener((v) ->
    {
      bus.post(new ContinueEvent(oldBillController));
    });
    // A null or non-positive giftCardAmount, for example 0.0, keeps continue disabled and dims it
    // to alpha 0.25.
    oldBillController.billSummaryLiveData.observe(this.getViewLifecycleOwner(), (billSummary) ->
    {
      adapter.notifyDataSetChanged();
      final boolean enabled = (billSummary.giftCardAmount != null && billSummary.giftCardAmount.doubleValue() > 0);
      continueButton.setEnabled(enabled);
      continueButton.setAlpha(enabled ? 1.0f : 0.25f);
    });
    oldBillController.usableGiftCards.observe(this.getViewLifecycleOwner(), (giftCards) ->
    {
      adapter.notifyDataSetChanged();
    });

    TextView sumTextView = (TextView)view.findViewById(R.id.sum_text_view);
    // A second observer on the same LiveData, so both run on each summary change. A null total
    // shows ??.
    oldBillController.billSummaryLiveData.observe(this.getViewLifecycleOwner(), (billSummary) ->
    {
      sumTextView.setText(billSummary.totalAmount() != null ? billSummary.totalAmount().formattedValue() : "??");
    });

    // Pre-selection happens only when no gift card transaction exists yet and exactly one usable
    // card is present; that card is added after clearing transactions. With two or more cards, or
    // an existing transaction, nothing is selected automatically.
    List<Pinchogram> usableGiftCards = oldBillController.usableGiftCards.getValue();
    List<PaymentTransaction> transactions = oldBillController.giftCardTransactionsLiveData().getValue();

    // A null transaction list counts the same as an empty one.
    boolean noGiftCardsUsed = (transactions == null) || transactions.isEmpty();

    if (usableGiftCards != null)
    {
      if (noGiftCardsUsed)
      {
        if (usableGiftCards.size() > 0)
        {
          Pinchogram defaultGiftCard = usableGiftCards.get(0);
          if (defaultGiftCard != null)
          {
            if (usableGiftCards.size() == 1)
            {
              // Only 1 giftcard - select it by default
              oldBillController.clearGiftCardTransactions();
              oldBillController.addGiftCardTransaction(defaultGiftCard);
            }
          }
        }
      }
    }

    FloatingActionButton fab = view.findViewById(R.id.add_fab);
    fab.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_plus).sizeDp(8).colorRes(R.color.md_white_1000));
    fab.setOnClickListener((v) ->
    {
      bus.post(new ClaimGiftcardEvent());
    });
  }

  @Override
  public String getToolbarTitle()
  {
    return getContext().getString(R.string.select_giftcards);
  }

  private class SelectGiftCardAdapter extends RecyclerView.Adapter<SelectGiftCardAdapter.ViewHolder>
  {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
      return new ViewHolder(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
      // Reads the controller's current list at bind time. getItemCount uses the same value, so
      // positions line up.
      Pinchogram pinchogram = oldBillController.usableGiftCards.getValue().get(position);
      holder.bind(pinchogram);
    }

    @Override
    public int getItemCount()
    {
      List<Pinchogram> usableGiftCards = oldBillController.usableGiftCards.getValue();
      // A list that has not been loaded yet shows zero rows.
      if (usableGiftCards == null)
        return 0;
      else
        return usableGiftCards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
      private ViewHolder(Context context, ViewGroup parent)
      {
        this(LayoutInflater.from(context).inflate(R.layout.select_giftcard_view, parent, false));
      }

      private ViewHolder(View itemView)
      {
        super(itemView);

        // Every row gets a fixed height of 250 dp converted to pixels, replacing the inflated
        // layout's height.
        int height = ViewUtils.fromDpToPixels(250);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
      }

      public void bind(Pinchogram pinchogram)
      {
        // Selection is read once per bind, and the click handler below uses this captured value
        // until the row is bound again.
        boolean selected = oldBillController.isSelected(pinchogram);

        GiftCardView giftCardView = itemView.findViewById(R.id.giftcard_view);
        giftCardView.alwaysReloadImage = true;
        giftCardView.updateView(GiftCardView.create(pinchogram, getContext().getString(R.string.giftcard)));

        // Selected cards are dimmed to half alpha and show the checkmark and its background.
        // Unselected cards hide both.
        giftCardView.setAlpha(selected ? 0.5f : 1.0f);

        IconicsDrawable checkmark = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_check_circle).sizeDp(48)
          .colorRes(R.color.pinchos_gold);
        ImageView checkmarkImageView = itemView.findViewById(R.id.checkmark_icon);
        checkmarkImageView.setImageDrawable(checkmark);
        itemView.findViewById(R.id.checkmark_icon).setVisibility(selected ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.checkmark_background).setVisibility(selected ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener((v) ->
        {
          // A selected card is removed. An unselected one is added only if canAddGiftCard allows
          // it; otherwise the tap is only logged.
          if (selected)
          {
            oldBillController.removeGiftCardTransaction(pinchogram);
          } else if (oldBillController.canAddGiftCard())
          {
            oldBillController.addGiftCardTransaction(pinchogram);
          } else
          {
            Log.d("PINCHOGRAM", "CANT ADD ANY MORE GIFTCARDS");
          }
        });
      }
    }
  }

  /**
   * Carries the shared controller, so the subscriber works on the same bill state that this screen
   * edited.
   */
  public static class ContinueEvent
  {
    OldBillController oldBillController;

    public ContinueEvent(OldBillController oldBillController)
    {
      this.oldBillController = oldBillController;
    }

    public OldBillController getBillController()
    {
      return oldBillController;
    }
  }
}
