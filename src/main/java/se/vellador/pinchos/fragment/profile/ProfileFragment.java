package se.vellador.pinchos.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.enduserclient.model.Employee;
import se.vellador.pinchos.event.OverrideTitleEvent;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

/*
    Main container for the Profile screen.

    The profile screen is divided into fragments and each fragment has a particular responsibility.

    The profile fragment handles refresh states for the view model and is able to be a parent for the
    fragments that have data bindings.

    The profile header, for example, is inside ProfileHeaderFragment, while the data bindings for ProfileFragment
    only deal with refresh states and the toolbar title.

    The views change visibility depending on the "in the circus" state and session.
 */
public class ProfileFragment extends Fragment implements ToolbarTitleSetter, CloseableFragment {

	public static final String HEADER_TAG = "HEADER";
	public static final String BONUS_TAG = "BONUS";
	public static final String GOLDEN_TICKETS_TAG = "GOLDEN_TICKETS";
	public static final String BUTTON_NAVIGATION_TAG = "BUTTON_NAVIGATION";
	public static final String FOOTER_TAG = "FOOTER";

	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout linearLayout;
	ProfileViewModel profileViewModel;

	@Inject
	Bus bus;

	public ProfileFragment(){
		// Injection runs in the constructor, so bus is already set before any lifecycle callback.
		// This also holds when the framework recreates the fragment through this no-arg
		// constructor.
		ObjectGraphHelper.inject(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any fragment that fetches ProfileViewModel from the same activity gets this instance, so
		// a refresh started here updates every profile section.
		profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.profile_fragment_layout, container, false);
		swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
		linearLayout = v.findViewById(R.id.linear_layout);

		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Pull-to-refresh triggers the same refresh as onResume. The spinner is turned off by the
		// isRefreshing observer, not here.
		swipeRefreshLayout.setOnRefreshListener(() -> profileViewModel.refreshProfileState());

		profileViewModel.isRefreshing().observe(getViewLifecycleOwner(), swipeRefreshLayout::setRefreshing);

		profileViewModel.employee().observe(getViewLifecycleOwner(), employee -> {
			// The toolbar title is overridden only when the employee has a profile header.
			// Otherwise the title from getToolbarTitle stays.
			if (employee != null && employee.getProfileHeader() != null){
				String title = employee.getProfileHeader();
				OverrideTitleEvent event = new OverrideTitleEvent(title);
				bus.post(event);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		profileViewModel.refreshProfileState();
	}

	@Override
	public String getToolbarTitle() {
		// Both values are null until the LiveData first emits. In that case, or for non-employees,
		// the title falls back to the upper-cased profile string.
		Boolean isEmployee = profileViewModel.isEmployee().getValue();
		Employee employee = profileViewModel.employee().getValue();
		if (isEmployee != null && isEmployee && employee != null && employee.getProfileHeader() != null){
			return employee.getProfileHeader();
		}
		return getContext().getString(R.string.profile).toUpperCase();
	}
}
