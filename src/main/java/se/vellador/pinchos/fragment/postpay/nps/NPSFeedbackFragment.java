/*
 * Builds the post-payment feedback screen. It shows a payment-received header, one row per
 * feedback category from the activity-scoped view model, and an optional free-text field. Tapping
 * a row calls the view model's category click listener, and selections come back through
 * getCategoryFeedback, which every row observes to refresh its summary text. The continue button's
 * label and colours follow hasFeedbackInput, and pressing it hands this fragment to continueFrom.
 * Back presses are swallowed and the toolbar is hidden.
 */
package se.vellador.pinchos.fragment.postpay.nps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.fragment.postpay.IconTextView;
import se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl;
import se.vellador.pinchos.util.OnBackPressedListener;
import se.vellador.pinchos.view.ToolbarHiding;

public class NPSFeedbackFragment extends Fragment implements ToolbarHiding, OnBackPressedListener {
    /**
     * One LayoutParams object with 16-pixel top and bottom margins, set once in the static block
     * and shared by every category row and by the text field.
     */
    private static ViewGroup.LayoutParams categoryLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    static {
        ((LinearLayout.LayoutParams) categoryLayoutParams).setMargins(0, 16, 0, 16);
    }

    NPSViewModel npsViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment, the question fragment and the tag sheet all
        // receive the same PostPayViewModelImpl instance and work on its shared state.
        npsViewModel = new ViewModelProvider(getActivity()).get(PostPayViewModelImpl.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nps_feedback_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final IconTextView iconTextView = view.findViewById(R.id.icon_text_view);
        iconTextView.setIcon(npsViewModel.paymentReceivedIcon(24, R.color.pinchos_gold));
        iconTextView.setText(npsViewModel.paymentReceivedTitle(), 16, R.color.md_light_primary_text);
        ((TextView) view.findViewById(R.id.title_view)).setText(npsViewModel.getFeedbackTitle());

        final Button button = view.findViewById(R.id.continue_button);
        button.setOnClickListener(v -> npsViewModel.continueFrom(this));

        // With input the button reads continue, gold with white text; without input it reads skip,
        // white with gold text.
        npsViewModel.hasFeedbackInput().observe(getViewLifecycleOwner(), hasTextInput -> {
            String skip = getContext().getResources().getString(R.string.skip);
            String cont = getContext().getResources().getString(R.string.continue_button);
            int white = getContext().getResources().getColor(R.color.md_white_1000);
            int gold = getContext().getResources().getColor(R.color.pinchos_gold);

            button.setText(hasTextInput ? cont : skip);
            button.setBackgroundColor(hasTextInput ? gold : white);
            button.setTextColor(hasTextInput ? white : gold);
        });


        LinearLayout linearLayout = view.findViewById(R.id.linear_layout);
        for (final NPSForm.Feedback.Category category : npsViewModel.getFeedbackCategories()) {
            View sub_answer = View.inflate(getContext(), R.layout.nps_feedback_category_item, null);
            sub_answer.setLayoutParams(categoryLayoutParams);
            sub_answer.setOnClickListener(npsViewModel.onClick(category, this));

            ((TextView) sub_answer.findViewById(R.id.title_view)).setText(category.getTitle());

            final TextView editButton = ((TextView) sub_answer.findViewById(R.id.edit_button));
            // Each row registers its own observer, so one change to the map refreshes every row's
            // summary, each reading only its own category's titles.
            npsViewModel.getCategoryFeedback().observe(getViewLifecycleOwner(), integerSetMap -> {
                List<String> titles = npsViewModel.getSelectedTitles(category);
                if (titles == null || titles.isEmpty()) {
                    editButton.setText(npsViewModel.noSelectionText());
                } else {
                    // Joins titles with ", " and adds no trailing separator, so ["Food",
                    // "Service"] becomes "Food, Service".
                    String text = "";
                    for (int i = 0; i < titles.size(); ++i) {
                        text += i < titles.size() - 1 ? titles.get(i) + ", " : titles.get(i);
                    }

                    editButton.setText(text);
                }
            });
            linearLayout.addView(sub_answer);
        }

        // The text field is added last, below all category rows; its watcher is built with this
        // fragment so the view model receives it along with each edit.
        if (npsViewModel.showTextInput()) {
            TextInputLayout textInputLayout = (TextInputLayout) View.inflate(getContext(), R.layout.nps_feedback_text_input, null);
            textInputLayout.setLayoutParams(categoryLayoutParams);
            textInputLayout.setHint(npsViewModel.getTextInputPlaceholder());
            textInputLayout.getEditText().addTextChangedListener(npsViewModel.getTextWatcher(this));
            linearLayout.addView(textInputLayout);
        }
    }


    /**
     * Back does nothing here, and canGoBack returns false, so the screen stays until the view
     * model moves on.
     */
    @Override
    public void onBackPressed() {
        // Ignore back press
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }

}
