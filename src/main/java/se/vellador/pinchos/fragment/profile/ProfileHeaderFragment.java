/*
 * Shows the profile header in one of two forms: a customer view with a name button, phone,
 * initials and profile image, or an employee view with avatar, name, role and phone. The
 * isEmployee flag from the shared profile view model picks which container is visible, while both
 * sets of views keep receiving data from their observers. The in-the-circus flag shows a banner
 * and decides which editor a tap on the name opens.
 */
package se.vellador.pinchos.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;

public class ProfileHeaderFragment extends AbstractProfileChildFragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profile_header_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView profileImage = view.findViewById(R.id.profile_image_view);
		MaterialButton userName = view.findViewById(R.id.user_name_view);
		TextView phoneNumberLabel = view.findViewById(R.id.phone_number_view);
		TextView initialsLabel = view.findViewById(R.id.initials_view);
		ImageView circusBanner = view.findViewById(R.id.circus_banner_view);
		ViewGroup userContainer = view.findViewById(R.id.user_container);
		ViewGroup employeeContainer = view.findViewById(R.id.employee_container);

		profileViewModel.isEmployee().observe(getViewLifecycleOwner(), isEmployee -> {
			// Exactly one container is visible: true shows the employee one, false the customer
			// one.
			userContainer.setVisibility(isEmployee ? View.GONE : View.VISIBLE);
			employeeContainer.setVisibility(isEmployee ? View.VISIBLE : View.GONE);
		});

		SimpleDraweeView avatarImageView = view.findViewById(R.id.avatar_image_view);
		TextView employeeNameView = view.findViewById(R.id.employee_name_view);
		TextView employeeRoleView = view.findViewById(R.id.employee_role_view);
		TextView employeePhoneView = view.findViewById(R.id.employee_phone_view);

		// Phone number and full name each feed two views, one per container, through separate
		// observers.
		profileViewModel.getPhoneNumberLiveData().observe(getViewLifecycleOwner(), employeePhoneView::setText);

		profileViewModel.getFullNameLiveData().observe(getViewLifecycleOwner(), employeeNameView::setText);

		profileViewModel.avatarUrl().observe(getViewLifecycleOwner(), avatarUrl -> {
			// A null URL leaves whatever image the avatar view already shows.
			if (avatarUrl != null) {
				avatarImageView.setImageURI(avatarUrl);
			}
		});

		profileViewModel.employee().observe(getViewLifecycleOwner(), employee -> {
			if (employee != null) {
				// Builds text such as "Chef | Harbour" from the employment description and the
				// main venue name; a null employee leaves the previous text.
				employeeRoleView.setText(employee.getEmploymentDescription() + " | " + employee.getMainEmployeeVenueName());
			}
		});

		profileViewModel.getPhoneNumberLiveData().observe(getViewLifecycleOwner(), phoneNumberLabel::setText);
		profileViewModel.getFullNameLiveData().observe(getViewLifecycleOwner(), userName::setText);
		profileViewModel.getProfileImageLiveData().observe(getViewLifecycleOwner(), profileImage::setImageDrawable);
		profileViewModel.getInitialsLiveData().observe(getViewLifecycleOwner(), initialsLabel::setText);
		profileViewModel.inTheCircusLiveData().observe(getViewLifecycleOwner(), inTheCircus -> {
			circusBanner.setVisibility(inTheCircus ? View.VISIBLE : View.GONE);

			// Both branches set the same 14 dp edit icon. Only the tap target differs:
			// showEditProfile while in the circus, showEditName otherwise.
			if (inTheCircus) {
				userName.setIcon(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_edit).sizeDp(14));
				userName.setOnClickListener(v -> profileViewModel.showEditProfile());
			}else{
				userName.setIcon(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_edit).sizeDp(14));
				userName.setOnClickListener(v -> profileViewModel.showEditName());
			}
		});
	}


}
