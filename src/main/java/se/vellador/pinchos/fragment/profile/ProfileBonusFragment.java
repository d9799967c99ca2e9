/*
 * Shows the loyalty bonus part of the profile: bonus tapas and points labels and a progress bar
 * fed by the shared profile view model, a voucher stack child fragment with a count label, and a
 * list of info items. Loyalty data comes from an activity-scoped LoyaltyInfoViewModel that
 * onResume refreshes. The LiveData observers registered in onViewCreated push its values into the
 * views. Clicking an info item posts that item's event object on the injected Otto bus.
 */
package se.vellador.pinchos.fragment.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.fragment.LoyaltyVoucherStackFragment;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;

public class ProfileBonusFragment extends AbstractProfileChildFragment
		implements LoyaltyInfoViewModel.InfoItemViewHolder.OnClickListener {

	private static final String TAG = "ProfileBonusFragment";
	TextView bonusTapasView;
	TextView bonusPointsView;
	ProgressBar progressBar;

	LoyaltyInfoViewModel loyaltyInfoViewModel;
	LoyaltyInfoViewModel.InfoItemAdapter adapter;

	@Inject
	Bus bus;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @Inject bus field from the object graph; onClick relies on it being set.
		ObjectGraphHelper.inject(this);
		LoyaltyInfoViewModel.Factory loyaltyInfoViewModelFactory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
		// Scoped to the activity, so other fragments of the same activity share this instance and
		// it outlives recreation of this fragment.
		loyaltyInfoViewModel  = new ViewModelProvider(getActivity(), loyaltyInfoViewModelFactory).get(LoyaltyInfoViewModel.class);
		// Starts with no items; the infoItems observer supplies them later, and this fragment
		// receives the item clicks.
		adapter = new LoyaltyInfoViewModel.InfoItemAdapter(null, this);
	}

	public void refreshState() {
		profileViewModel.refreshProfileState();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.profile_bonus_fragment_layout, container, false);

		bonusTapasView = view.findViewById(R.id.bonus_tapas_label);
		bonusPointsView = view.findViewById(R.id.bonus_points_label);
		progressBar = view.findViewById(R.id.progress_bar);


		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Observers use the view lifecycle owner, so they stop when the view is destroyed and
		// never touch stale view references.
		profileViewModel.getBonusTapasLiveData().observe(getViewLifecycleOwner(), this::updateBonusTapasLabel);
		profileViewModel.getBonusPointsTextLiveData().observe(getViewLifecycleOwner(), bonusPointsView::setText);
		profileViewModel.getBonusProgressLiveData().observe(getViewLifecycleOwner(), progressBar::setProgress);

		RecyclerView infoListRecyclerView = view.findViewById(R.id.bonus_recycler_view);
		infoListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


		infoListRecyclerView.setAdapter(adapter);

		TextView bonusCountLabel = view.findViewById(R.id.bonus_count_label);

		LoyaltyVoucherStackFragment loyaltyVoucherStackFragment = (LoyaltyVoucherStackFragment) getChildFragmentManager().findFragmentById(R.id.voucher_stack_fragment);

		loyaltyInfoViewModel.loyaltyInfo().observe(getViewLifecycleOwner(), loyaltyInfo -> {
			// 0L is the default passed to GetUtils. For example, 3 levels makes the voucher stack
			// and the label visible with count 3. A count of 0 hides both, though their count and
			// text are still set.
			Long count = GetUtils.getWithDefaultValue(loyaltyInfo, LoyaltyInfo::getTotalLevels, 0L);
			boolean hasBonusLevels = count > 0;
			loyaltyVoucherStackFragment.getView().setVisibility(hasBonusLevels ? View.VISIBLE : View.GONE);
			bonusCountLabel.setVisibility(hasBonusLevels ? View.VISIBLE : View.GONE);
			loyaltyVoucherStackFragment.setCount(count.intValue());
			bonusCountLabel.setText(getContext().getString(R.string.you_have_x_bonus_tapas, count));
		});


		loyaltyInfoViewModel.isRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> loyaltyVoucherStackFragment.setIsRefreshing(isRefreshing));

		loyaltyInfoViewModel.infoItems().observe(getViewLifecycleOwner(), val -> {
			adapter.setInfoItems(val);
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads loyalty info each time the fragment returns to the foreground; the results
		// arrive through the observers set up in onViewCreated.
		loyaltyInfoViewModel.refresh();
	}

	private void updateBonusPointsLabel(Long bonusPoints){
		if (bonusPoints != null && bonusPoints > 0){
			String points = getString(R.string.points);
			bonusPointsView.setText(bonusPoints + " " + points);
		}else {
			bonusPointsView.setText(null);
		}
	}

	private void updateBonusTapasLabel(Long bonusTapas){
		// Zero counts as a valid value here: 0 or 5 fills the template, while null or a negative
		// value falls back to the plain bonus string.
		if (bonusTapas != null && bonusTapas >= 0){
			String template = getResources().getString(R.string.bonus_tapas_template);
			bonusTapasView.setText(String.format(template, bonusTapas));
		}else {
			bonusTapasView.setText(R.string.bonus);
		}
	}

	//When an InfoItem in the adapter is clicked, its associated Object is sent over the bus.
	@Override
	public void onClick(LoyaltyInfoViewModel.InfoItem infoItem) {
		Log.d(TAG, "Clicked on " + infoItem.getTitle());
		Object objectToPost = infoItem.onClickEvent();
		// Items whose onClickEvent returns null have nothing to post, so a click on them only
		// logs.
		if (objectToPost != null){
			bus.post(objectToPost);
		}
	}
}
