/*
 * Survey page that asks the user a yes/no question whose title, subtitle and button labels come
 * from its page model. Both buttons share one click listener, which posts UserFinishedSurveyEvent
 * on the bus with true for yes and false for no. The model is set by newInstance and kept across
 * recreation through the base class's saved-state handling under "contactUserPageModel".
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.Serializable;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NKIContactUserPage;

public class CSIContactFragment extends AbstractSurveyPageFragment {

    NKIContactUserPage pageModel;

    Button yesButton;
    Button noButton;
    ImageView speechBubbleView;

    public CSIContactFragment() {
        super();
    }

    /**
     * The page is stored in a field and the arguments stay empty, so onCreate finds the model only
     * in saved state when the fragment is recreated.
     */
    public static CSIContactFragment newInstance(NKIContactUserPage page) {
        Bundle args = new Bundle();

        CSIContactFragment fragment = new CSIContactFragment();
        fragment.pageModel = page;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_csi_contact_user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        yesButton = (Button) view.findViewById(R.id.yes_button);
        noButton = (Button) view.findViewById(R.id.no_button);
        speechBubbleView = (ImageView) view.findViewById(R.id.golden_speech_bubble);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a model, both labels are set to null and show no text.
        this.yesButton.setText(pageModel == null ? null : pageModel.yesButton);
        this.noButton.setText(pageModel == null ? null : pageModel.noButton);

        // Define the click listener common to both buttons...
        // Let the fragment handle all button logic.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the clicked view with the two fields, so a click on any other view
                // posts nothing.
                if(v.equals(yesButton)) {
                    bus.post(new CSISurveyFragment.UserFinishedSurveyEvent(true));
                } else if(v.equals(noButton)) {
                    bus.post(new CSISurveyFragment.UserFinishedSurveyEvent(false));
                }
            }
        };
        yesButton.setOnClickListener(clicker);
        noButton.setOnClickListener(clicker);
    }


    @Override
    public String getTitle() {
        return pageModel == null ? null : pageModel.title;
    }

    @Override
    public String getSubtitle() {
        return pageModel == null ? null : pageModel.subtitle;
    }

    @Override
    public String getPageModelKey() {
        return "contactUserPageModel";
    }

    @Override
    public Serializable getPageModel() {
        return this.pageModel;
    }

    @Override
    public void setPageModel(Serializable pageModel) {
        // Ignores null and other types, so onCreate passing null does not clear a model set by
        // newInstance.
        if(pageModel != null && pageModel instanceof NKIContactUserPage) {
            this.pageModel = (NKIContactUserPage) pageModel;
        }
    }

}
