/*
 * A login slide that collects a phone number and asks the platform to send a login code by SMS.
 * When activated it starts a FetchMeTask if the state machine has no user yet, then clears and
 * focuses the phone field. Between onResume and onPause it listens on the bus. A
 * PhoneNumberRequestEvent starts the SMS token request, and an AccessTokenAcquiredEvent moves the
 * LogIn flow on with a NextEvent. Tasks run through PaymentSlideFragment.startWorker, which
 * records them as the current worker.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Subscribe;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.PhoneNumberRequestEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.view.RequestSmsLoginView;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchMeTask;
import se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask;
import se.rensavia.silentorder.app.platform.lib.event.AccessTokenAcquiredEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class LoginSlideFragment extends PaymentSlideFragment implements ToolbarTitleSetter, CloseableFragment {
    /**
     * Set only in inflateCardContent; onActivated dereferences it, so onActivated must not run
     * before the view has been created.
     */
    private EditText phoneNumberEdit;

    @Override
    protected void inflateCardContent(LayoutInflater inflater, ViewGroup root) {
        // The view is built in code rather than with the supplied inflater, and it is attached to
        // root manually at the end of this method.
        RequestSmsLoginView view = new RequestSmsLoginView(getActivity());
        ImageView iconView = (ImageView) view.findViewById(R.id.iconView);
        iconView.setImageDrawable(
                new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_phone)
                        .sizeDp(24)
                        .color(getResources().getColor(R.color.pinchos_gray))
        );
        phoneNumberEdit = (EditText)view.findViewById(R.id.phoneNumberEdit);
        root.addView(view);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.phone_number);
    }

    /**
     * Any access-token event seen while registered advances the flow; unlike the other slides, it
     * is not filtered by the current worker.
     */
    @Subscribe
    public void onAccessTokenAcquiredEvent(AccessTokenAcquiredEvent event) {
        bus.post(new NextEvent(FlowType.LogIn));
    }

    @Override
    public void onActivated() {
        if (Platform.getStateMachine().getUser() == null) {
            startWorker(new FetchMeTask(true));
        }
        // Runs after 100 ms on the field's message queue, so the clear and focus happen after the
        // current UI pass rather than inside it.
        phoneNumberEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneNumberEdit.setText("");
                phoneNumberEdit.requestFocus();
            }
        }, 100);
    }

    @Subscribe
    public void onPhoneNumber(PhoneNumberRequestEvent event) {
        // The phone number from the event is passed on as it is; no validation happens here.
        startWorker(new RequestLoginTokenBySmsTask(event.getPhoneNumber()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the @Subscribe handlers only
        // fire while the fragment is resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public String getToolbarTitle() {
        Context context = getContext();
        // getContext returns null when the fragment is detached, and the title is then null.
        return context == null ? null : context.getString(R.string.login);
    }
}
