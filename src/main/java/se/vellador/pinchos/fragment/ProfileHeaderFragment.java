/*
 * Fills the profile header from the shared profileViewModel provided by
 * AbstractProfileChildFragment. Each observer is bound to the view lifecycle owner, so updates
 * stop when the view is destroyed and start again when a new view is created. The employee flag
 * chooses which of the two containers is shown. The circus state controls the banner, the
 * background image and which edit screen a tap on the name opens.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;

public class ProfileHeaderFragment extends AbstractProfileChildFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.profile_header_fragment_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final ImageView profileImageView = (ImageView) view.findViewById(R.id.profile_image_view);
    final MaterialButton userNameView = (MaterialButton) view.findViewById(R.id.user_name_view);
    final TextView phoneNumberView = (TextView) view.findViewById(R.id.phone_number_view);
    final TextView initialsView = (TextView) view.findViewById(R.id.initials_view);
    final ImageView circusBannerView = (ImageView) view.findViewById(R.id.circus_banner_view);
    final SimpleDraweeView backgroundImage = (SimpleDraweeView) view.findViewById(R.id.background_image);
    final ViewGroup userContainer = (ViewGroup) view.findViewById(R.id.user_container);
    final ViewGroup employeeContainer = (ViewGroup) view.findViewById(R.id.employee_container);

    // Exactly one container is visible at a time: true shows the employee container and hides the
    // user container, and false does the reverse.
    profileViewModel.isEmployee().observe(getViewLifecycleOwner(), aBoolean -> {
      userContainer.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
      employeeContainer.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    });

    // These method references replace the shown value on every emission, so the views always show
    // the latest value without any local copy.
    profileViewModel.getPhoneNumberLiveData().observe(getViewLifecycleOwner(), phoneNumberView::setText);
    profileViewModel.getFullNameLiveData().observe(getViewLifecycleOwner(), userNameView::setText);
    profileViewModel.getProfileImageLiveData().observe(getViewLifecycleOwner(), profileImageView::setImageDrawable);
    profileViewModel.getInitialsLiveData().observe(getViewLifecycleOwner(), initialsView::setText);
    // Both branches set the same 16dp edit icon, so only the click action differs: in the circus
    // state a tap opens full profile editing, otherwise it opens name-only editing.
    profileViewModel.inTheCircusLiveData().observe(getViewLifecycleOwner(), inTheCircusState -> {
      circusBannerView.setVisibility(inTheCircusState ? View.VISIBLE : View.GONE);
      if (inTheCircusState) {
        userNameView.setIcon(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_edit).sizeDp(16));
        userNameView.setOnClickListener(v -> profileViewModel.showEditProfile());
      } else {
        userNameView.setIcon(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_edit).sizeDp(16));
        userNameView.setOnClickListener(v -> profileViewModel.showEditName());
      }
      if (inTheCircusState) {
        backgroundImage.setImageResource(R.drawable.the_circus_background);
      } else {
        // The image is cleared explicitly so a circus background set by an earlier emission does
        // not stay after the state turns false.
        backgroundImage.setImageDrawable(null);
      }
    });
  }
}
