/*
 * Shows the NPS question after payment: the same payment-received header, the question title, and
 * one tappable row per answer with its title and emoji. Answer taps and the skip button use click
 * listeners built by the activity-scoped view model, which receives this fragment and decides what
 * comes next. Like the feedback screen, it ignores back presses and hides the toolbar.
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

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.fragment.postpay.IconTextView;
import se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl;
import se.vellador.pinchos.util.OnBackPressedListener;
import se.vellador.pinchos.view.ToolbarHiding;

public class NPSQuestionFragment extends Fragment implements ToolbarHiding, OnBackPressedListener {
    /**
     * Shared by every answer row; the margins are 16 pixels above and below and are applied once,
     * when the class loads.
     */
    private static ViewGroup.LayoutParams answerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    static {
        ((LinearLayout.LayoutParams) answerLayoutParams).setMargins(0, 16, 0, 16);
    }

    private NPSViewModel npsViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives the same view model instance that the feedback screen and the tag
        // sheet use, so all three share one state.
        npsViewModel = new ViewModelProvider(getActivity()).get(PostPayViewModelImpl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nps_question_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IconTextView iconTextView = view.findViewById(R.id.icon_text_view);
        iconTextView.setIcon(npsViewModel.paymentReceivedIcon(24, R.color.pinchos_gold));
        iconTextView.setText(npsViewModel.paymentReceivedTitle(), 16, R.color.md_light_primary_text);
        ((TextView) view.findViewById(R.id.title_view)).setText(npsViewModel.getQuestionTitle());

        Button skipButton = view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(npsViewModel.onSkip(this));

        LinearLayout linearLayout = view.findViewById(R.id.linear_layout);
        // Rows appear in the order getAnswers returns them; an empty list leaves only the header,
        // the title and the skip button.
        for (NPSForm.Question.Answer answer : npsViewModel.getAnswers()) {
            View answerView = View.inflate(getContext(), R.layout.nps_quest_answer_fragment, null);
            answerView.setLayoutParams(answerLayoutParams);
            answerView.setOnClickListener(npsViewModel.onClick(answer, this));

            ((TextView) answerView.findViewById(R.id.title_view)).setText(answer.getTitle());
            ((TextView) answerView.findViewById(R.id.emoji_view)).setText(answer.getEmoji());
            linearLayout.addView(answerView);
        }
    }


    /**
     * Back is ignored and canGoBack is false, so moving on depends on the answer and skip
     * listeners.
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
