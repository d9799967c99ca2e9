/*
 * Scrolling column that shows the form's image, title and subtitle and one child fragment per
 * field, all read from the FormViewModel of the parent fragment. Field fragments come from
 * FormFieldFragmentFactory and are tagged with the field id. That tag prevents duplicates when the
 * view is rebuilt and lets the getFormFragment lookups find them. While started, it is registered
 * on the injected bus and writes the current user's phone number into the form input under the
 * phone key.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarHiding;

public class FormStackFragment extends Fragment implements ToolbarHiding {

    private FormViewModel formViewModel;

    @Inject
    Bus bus;

    public FormStackFragment() {
        // The bus is injected at construction, so it is set before onStart registers with it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the parent's view model, so it shares the form and its input with the enclosing
        // FormFragment and its fields; a parent fragment must exist by onCreate.
        formViewModel = new ViewModelProvider(getParentFragment()).get(FormViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.form_stack_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScrollView scrollView = view.findViewById(R.id.form_stack_scroll_view);
        LinearLayout formStack = view.findViewById(R.id.form_stack);

        URLImageView imageView = (URLImageView) view.findViewById(R.id.form_image);
        imageView.loadImageAndUpdateAspectRatio(formViewModel.getFormImage(), null);


        TextView titleView = view.findViewById(R.id.form_title);
        titleView.setText(formViewModel.getFormTitle());
        titleView.setVisibility(formViewModel.getFormTitle() == null ? View.GONE :View.VISIBLE);

        TextView subtitleView = view.findViewById(R.id.form_subtitle);
        subtitleView.setText(formViewModel.getFormSubtitle());
        subtitleView.setVisibility(formViewModel.getFormSubtitle() == null ? View.GONE : View.VISIBLE);

        for (Form.Field field : formViewModel.getFields()) {
            String id = field.getId();
            // A fragment already tagged with this field's id, such as one the child fragment
            // manager restored, is left in place so the field is not added twice.
            Fragment fragment = getFormFragment(field);
            if (fragment != null) {
                // Already added for this field.
            } else {
                // Fields the factory rejects, by platform or by unknown type, get no fragment.
                fragment = FormFieldFragmentFactory.create(field);
                if (fragment != null) {
                    insertFragment(fragment, id, formStack);
                }
            }


        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the bus holds this fragment only while it is
        // started.
        bus.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);

        // Runs on every start, so the phone input follows the user currently in the state machine,
        // overwriting any earlier value under that key.
        updateUserPhone();
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
    }

    private void updateUserPhone() {
        // Reads the user from the platform state machine, then that user's phone.
        String phone = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getPhone);
        formViewModel.updateInput(ContentTypeMap.PHONE, phone);
    }

   public Fragment getFormFragment(Form.Field field) {
        return (field== null )? null : getFormFragment(field.getId());
    }

    public Fragment getFormFragment(String id) {
        if (id == null) {
            return null;
        }

        // Field fragments are tagged with their field id in insertFragment, so this tag lookup
        // finds them.
        return  getChildFragmentManager().findFragmentByTag(id);

    }


    public <F extends Fragment> F getFormFragment(String id, Class<F> clazz) {
        Fragment fragment = getFormFragment(id);
        F castedFragment = null;
        try {
            // Class.cast passes null through, so a missing fragment gives null; a fragment of
            // another type throws, is caught and also gives null.
            castedFragment  = clazz.cast(fragment);
        } catch (ClassCastException ex) {
            castedFragment = null;
        }

        return  castedFragment;

    }

    //Typed variant of getFormFragment(Form.Field).
    public <F extends Fragment> F getFormFragment(Form.Field field, Class<F> clazz) {
        return (field== null )? null : getFormFragment(field.getId(), clazz);
    }

    private void insertFragment(Fragment fragment, String id, LinearLayout formStack) {
        // Each field's fragment is appended to the stack container in field order. commit
        // schedules the transaction rather than running it at once, so a tag lookup may not see
        // the fragment until it has run.
        getChildFragmentManager().beginTransaction()
                .add(formStack.getId(), fragment, id)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
