/*
 * Base for one page of a survey. Subclasses supply a layout, a title, a subtitle and a
 * Serializable page model stored under their own key. The model is written to instance state and
 * read back in onCreate, where fragment arguments take precedence over saved state. onCreateView
 * finds the title and subtitle views, and onViewCreated fills them after replacing user
 * placeholders with the current user's name and phone.
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import java.io.Serializable;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.User;

public abstract class AbstractSurveyPageFragment extends Fragment {

    TextView titleView;
    TextView subtitleView;

    @Inject
    Bus bus;

    public AbstractSurveyPageFragment() {
        ObjectGraphHelper.inject(this);
    }

    public abstract int getLayoutId();

    /**
     * View ids for the title and subtitle; subclasses may override them when their layout uses
     * other ids.
     */
    public int getTitleId() {
        return R.id.page_title;
    }

    public int getSubtitleId() {
        return R.id.page_subtitle;
    }

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getPageModelKey();

    public abstract Serializable getPageModel();

    public abstract void setPageModel(Serializable pageModel);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the model under the subclass key so onCreate can find it after recreation; the
        // stored value may be null.
        outState.putSerializable(getPageModelKey(), getPageModel());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are tried first, and saved state only when they lack the key. If neither has
        // it, setPageModel receives null.
        Serializable pageModel = getSerializable(args, getPageModelKey());
        if(pageModel == null) {
            pageModel = getSerializable(savedInstanceState, getPageModelKey());
        }
        this.setPageModel(pageModel);
    }

    private Serializable getSerializable(Bundle bundle, String key) {
        // Returns null for a missing bundle, which covers the null savedInstanceState on a first
        // creation.
        if(bundle == null) return null;
        return bundle.getSerializable(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        titleView = (TextView) view.findViewById(this.getTitleId());
        subtitleView = (TextView) view.findViewById(this.getSubtitleId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so both views are already looked up; a layout without the ids
        // from getTitleId and getSubtitleId makes setText throw here.
        titleView.setText(userTemplateString(this.getTitle()));
        subtitleView.setText(userTemplateString(this.getSubtitle()));
    }

    private String userTemplateString(String orgString) {
        // Example: with full name "Sam" and text "Hi {user.fullName}", the result is "Hi Sam".
        // Each placeholder is replaced only when the matching user value is non-null, so a null
        // phone leaves "{user.phone}" in the text. A null user or null text is returned unchanged.
        User user = Platform.getStateMachine().getUser();
        if(user == null || orgString == null) return orgString;
        String fullName;
        String phone;
        fullName = user.getFullName();
        if(fullName != null) {
            orgString = orgString.replace("{user.fullName}", fullName);
        }
        phone = user.getPhone();
        if(phone != null) {
            orgString = orgString.replace("{user.phone}", phone);
        }
        return orgString;
    }
}
