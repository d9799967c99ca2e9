/*
 * Runs a survey flow. start registers on the Otto bus and shows CSISurveyFragment for the given
 * survey. finish unregisters, pops the flow's fragments and hands the data map to the delegate. No
 * state is tracked, so getState always returns null.
 */
package se.vellador.pinchos.coordinator;

import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.fragment.csi.CSISurveyFragment;
import se.vellador.pinchos.presenter.MainActivityPresenter;

public class CSICoordinator extends FlowCoordinator<Object, MainActivityPresenter> {

    @Inject
    Bus bus;
    CSICoordinatorDelegate delegate;
    Map<String, Object> data;
    NKISurvey survey;

    public CSICoordinator(MainActivityPresenter presenter, CSICoordinatorDelegate delegate, NKISurvey survey) {
        super(presenter);
        this.delegate = delegate;
        this.data = new HashMap<>();
        this.survey = survey;
        ObjectGraphHelper.inject(this);
    }

    public CSICoordinator(MainActivityPresenter presenter) {
        // Sets only the presenter, so delegate, data and survey stay null.
        super(presenter);
    }

    @Override
    public void start() {
        bus.register(this);
        presenter.present(CSISurveyFragment.newInstance(survey));
    }

    @Override
    public void finish() {
        // Unregisters first, so no bus event reaches this coordinator while its fragments are
        // being removed or afterwards.
        bus.unregister(this);

        resetBackStack();

        // With a null delegate the callback is simply skipped.
        if (this.delegate != null) {
            this.delegate.userDidFinishSurvey(this.data);
        }
    }

    @Override
    String getFirstFragmentSimpleName() {
        return "CSISurveyFragment";
    }

    @Override
    public Object getState() {
        return null;
    }

    public interface CSICoordinatorDelegate {
        void userDidCancel(int code);
        void userDidFinishSurvey(Map<String, Object> data);
    }
}
