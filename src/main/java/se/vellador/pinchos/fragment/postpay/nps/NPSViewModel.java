/*
 * Contract the NPS fragments use to read form content and to obtain listeners. The two onClick
 * overloads keep answer taps apart from category taps, and onDismiss receives the tag sheet once
 * it closes.
 */
package se.vellador.pinchos.fragment.postpay.nps;

import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.fragment.postpay.PostPayViewModel;

public interface NPSViewModel extends PostPayViewModel {
    List<NPSForm.Question.Answer> getAnswers();

    List<NPSForm.Feedback.Category> getFeedbackCategories();

    boolean showTextInput();

    void onDismiss(TagBottomSheetDialogFragment fragment);

    View.OnClickListener onClick(NPSForm.Question.Answer answer, NPSQuestionFragment fragment);

    View.OnClickListener onClick(NPSForm.Feedback.Category category, NPSFeedbackFragment fragment);

    View.OnClickListener onSkip(NPSQuestionFragment fragment);

    String getQuestionTitle();

    String getFeedbackTitle();

    String getTextInputPlaceholder();

    TextWatcher getTextWatcher(NPSFeedbackFragment fragment);

    NPSForm.Feedback.Category getCategory(String categoryId);

    /**
     * Observed by the feedback screen; each change re-renders every category row's summary through
     * getSelectedTitles.
     */
    LiveData<Map<String, Set<String>>> getCategoryFeedback();

    List<String> getSelectedTitles(NPSForm.Feedback.Category category);

    void continueFrom(NPSFeedbackFragment fragment);

    String noSelectionText();

    /**
     * Drives the continue button's label and colours on the feedback screen.
     */
    LiveData<Boolean> hasFeedbackInput();

}
