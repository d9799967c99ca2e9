/*
 * Survey page that collects a free-text message from the user. The superclass inflates the layout
 * named by getLayoutId, and this class then finds the text field. The hint, title and subtitle
 * come from an NKIUserMessagePage, which is given through newInstance or setPageModel and returned
 * by getPageModel. Typing is debounced: each edit restarts a 400 ms timer, and when the timer
 * fires the whole text is posted on the inherited bus as a SurveyUserMessageEvent.
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.io.Serializable;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NKIUserMessagePage;

public class CSIUserMessageFragment extends AbstractSurveyPageFragment {
    NKIUserMessagePage pageModel;
    AppCompatEditText textEdit;

    public CSIUserMessageFragment() {

    }

    public static CSIUserMessageFragment newInstance(NKIUserMessagePage page) {
        CSIUserMessageFragment result = new CSIUserMessageFragment();
        // The model is stored only in the field, not in the arguments bundle. Every getter that
        // reads it therefore checks for null.
        result.pageModel = page;
        return result;
    }


    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_csi_user_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        textEdit = root.findViewById(R.id.survey_text_edit);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing page model leaves the field with no hint.
        textEdit.setHint(pageModel == null ? null : pageModel.placeholder);

        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the post still waiting, so a burst of typing such as "abc"
                // within 400 ms posts once, with "abc".
                if (updateTextHandler != null && updateTextRunnable != null) {
                    updateTextHandler.removeCallbacks(updateTextRunnable);
                }
                updateTextRunnable = new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new SurveyUserMessageEvent(editable.toString()));
                        // Clearing the field after posting marks that nothing is waiting, so the
                        // next edit skips removeCallbacks.
                        updateTextRunnable = null;
                    }
                };
                if (updateTextHandler == null) {
                    // Created lazily on the first edit and bound to the looper of the thread
                    // running the watcher.
                    updateTextHandler = new Handler();
                }
                updateTextHandler.postDelayed(updateTextRunnable, 400);
            }
        });
    }

    @Override
    public String getPageModelKey() {
        return "userMessagePageModel";
    }

    @Override
    public String getTitle() {
        return pageModel == null ? null : pageModel.title;
    }

    @Override
    public String getSubtitle() {
        return pageModel == null ? null: pageModel.subtitle;
    }

    @Override
    public Serializable getPageModel() {
        return pageModel;
    }

    @Override
    public void setPageModel(Serializable model) {
        // A null value or any other type is ignored, and the current model is kept.
        if (model != null && model instanceof NKIUserMessagePage) {
            pageModel = (NKIUserMessagePage) model;
        }
    }

    /**
     * Shared by the text watcher and the posted runnable, so that a new edit can cancel the
     * pending post.
     */
    Handler updateTextHandler;
    Runnable updateTextRunnable;

    /**
     * Carries the full current text of the field, not only the latest change.
     */
    public static class SurveyUserMessageEvent {
        public SurveyUserMessageEvent(String msg) {
            message = msg;
        }
        public String message;
    }
}
