/*
 * Shows the bottom of the profile screen: buttons for settings, account management and the
 * integrity policy, plus a version label. Clicks land in one onClick that switches on the view id.
 * Account management opens ManageAccountBottomSheet, whose log-out and delete-user buttons call
 * the profile view model. Both fragments get the same activity-scoped ProfileViewModel, so actions
 * from the sheet reach the state the profile screen observes.
 */
package se.vellador.pinchos.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;
import se.vellador.pinchos.controller.ProfileViewModel;

public class ProfileFooterFragment extends AbstractProfileChildFragment implements View.OnClickListener {

	/**
	 * It does not extend AbstractProfileChildFragment, so it looks up the view model itself in
	 * onCreate rather than inheriting the profileViewModel field the profile child fragments use.
	 */
	public static class ManageAccountBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

		protected ProfileViewModel profileViewModel;

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keyed to the activity, so it returns the instance the profile fragments already use
			// rather than a new one.
			profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
		}

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			return inflater.inflate(R.layout.manage_account_bottom_sheet, container, false);
		}

		@Override
		public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			MaterialButton logOutButton = view.findViewById(R.id.log_out_button);
			final MaterialButton deleteUserButton = view.findViewById(R.id.delete_user_button);

			logOutButton.setOnClickListener(this);
			deleteUserButton.setOnClickListener(this);

			logOutButton.setIcon(profileViewModel.getLogOutIcon());
			deleteUserButton.setIcon(profileViewModel.getDeleteUserIcon());
		}

		@Override
		public void onClick(View v) {
			// Clicks on any other view are ignored; both actions pass the button view to the view
			// model.
			switch (v.getId()) {
				case R.id.log_out_button:
					profileViewModel.logout(v);
					break;
				case R.id.delete_user_button:
					profileViewModel.deleteUser(v);
					break;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profile_footer_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		MaterialButton manageAccountButton = view.findViewById(R.id.manage_account_button);
		MaterialButton integrityPolicyButton =view.findViewById(R.id.integrity_policy_button);
		MaterialButton settingsButton = view.findViewById(R.id.settings_button);

		settingsButton.setOnClickListener(this);
		manageAccountButton.setOnClickListener(this);
		integrityPolicyButton.setOnClickListener(this);

		settingsButton.setIcon(profileViewModel.getSettingsIcon());
		manageAccountButton.setIcon(profileViewModel.getManageAccountIcon());
		integrityPolicyButton.setIcon(profileViewModel.getIntegrityPolicyIcon());

		TextView versionLabel = view.findViewById(R.id.version_label);

		// Settings is only reachable while the in-the-circus flag is true; otherwise the button is
		// GONE and takes no space.
		profileViewModel.inTheCircusLiveData().observe(getViewLifecycleOwner(), inTheCircus -> {
			settingsButton.setVisibility(inTheCircus ? View.VISIBLE : View.GONE);
		});

		// The version text is a fixed string in the code, not read from the package at runtime.
		versionLabel.setText("2.28.0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manage_account_button:
			    ManageAccountBottomSheet dialogFragment = new ManageAccountBottomSheet();
				dialogFragment.setCancelable(true);
				// Shown on the parent fragment manager with the class's simple name as its tag; it
				// can be dismissed by back or an outside tap.
				dialogFragment.show(getParentFragmentManager(), ManageAccountBottomSheet.class.getSimpleName());
				break;
			case R.id.settings_button:
				profileViewModel.showSettings(v);
				break;
			case R.id.integrity_policy_button:
				profileViewModel.showIntegrityPolicy(v);
				break;
			case R.id.delete_user_button:
				profileViewModel.deleteUser(v);
				break;
		}
	}
}
