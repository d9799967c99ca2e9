/*
 * Base for fragments that inflate a layout chosen by a subclass and bind four shared views: top
 * area, content layout, title text and a check icon. The title, check icon and top area are handed
 * out as named shared elements for a transition. The Otto bus is injected in the constructor, and
 * the fragment stays registered on it only from onAttach to onDetach. Through ToolbarHiding it
 * always asks for the toolbar to be hidden.
 */
package se.vellador.pinchos.fragment.csi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.view.ToolbarHiding;

public abstract class AbstractPaymentConfirmationFragment extends Fragment implements ToolbarHiding {

    @Inject protected Bus bus;
    public LinearLayout contentLayout;
    public View topArea;
    public TextView topTextView;
    public AppCompatImageView checkView;

    public AbstractPaymentConfirmationFragment() {
        // Injection runs at construction so bus is set before onAttach calls register; a null bus
        // there would throw a NullPointerException.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so @Subscribe methods on this instance receive
        // events only while it is attached.
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout must hold top_area, content_layout, top_text_view and
        // payment_confirmation_check; without the check view, setImageDrawable below throws.
        View view = inflater.inflate(getLayoutId(), container, false);
        topArea = view.findViewById(R.id.top_area);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        topTextView = (TextView) view.findViewById(R.id.top_text_view);
        checkView = (AppCompatImageView) view.findViewById(R.id.payment_confirmation_check);
        // Icon
        IconicsDrawable checkIcon = new IconicsDrawable(getActivity(), MaterialDesignIconic.Icon.gmi_check).colorRes(R.color.fab_material_white).sizeDp(72);
        checkView.setImageDrawable(checkIcon);
        return view;
    }

    /**
     * Layout resource that onCreateView inflates; each subclass picks its own.
     */
    public abstract int getLayoutId();


    /**
     * Pairs each view with its transition name; this is only meaningful after onCreateView,
     * because before that all three views are null.
     */
    public List<Pair<View, String>> sharedElements() {
        List<Pair<View, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<View, String>(checkView, "check"));
        pairs.add(new Pair<View, String>(topTextView, "title"));
        pairs.add(new Pair<View, String>(topArea, "topArea"));
        return pairs;
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
