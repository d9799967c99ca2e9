/*
 * Shows the bottom button bar of a step screen: a next button, an optional dismiss button and an
 * optional footer text. The parent fragment must implement Delegate, which supplies the titles and
 * footer text and receives clicks. Optional text colors travel in the arguments and are also
 * written to saved state.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.StringWithLinks;
import se.vellador.pinchos.util.BundleUtils;

public class FooterFragment extends Fragment {
    public static final String CONTINUE_COLOR = "CONTINUE_COLOR";
    Button nextButton;
    Button dismissButton;
    TextView nextButtonFooter;

    Integer continueColor;
    public static final String SKIP_COLOR = "SKIP_COLOR";
    Integer skipColor;

    /**
     * Each color is stored only when given, so a missing key later means to keep the layout's
     * default color.
     */
    public static FooterFragment newInstance( Integer continueColor, Integer skipColor) {
        Bundle bundle = new Bundle();
        if(continueColor != null) {
            bundle.putInt(CONTINUE_COLOR, continueColor);
        }
        if(skipColor != null) {
            bundle.putInt(SKIP_COLOR, skipColor);
        }

        FooterFragment footer = new FooterFragment();
        footer.setArguments(bundle);
        return footer;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(continueColor != null) {
            outState.putInt(CONTINUE_COLOR, continueColor);
        }
        if(skipColor != null) {
            outState.putInt(SKIP_COLOR, skipColor);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence, and saved state is read only when the arguments have no value
        // for a color.
        continueColor = BundleUtils.getInt(CONTINUE_COLOR, getArguments());
        if(continueColor == null) {
            continueColor = BundleUtils.getInt(CONTINUE_COLOR, savedInstanceState);
        }
        skipColor = BundleUtils.getInt(SKIP_COLOR, getArguments());
        if(skipColor == null) {
            skipColor = BundleUtils.getInt(SKIP_COLOR, savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.footer_fragment, container, false);

        nextButton = view.findViewById(R.id.next_button);
        dismissButton = view.findViewById(R.id.dismiss_button);

        nextButtonFooter = view.findViewById(R.id.next_button_footer);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Only a parent that implements Delegate gets the footer set up. Any other parent
            // triggers a ClassCastException that is ignored, which leaves the buttons with their
            // layout text and without click listeners.
            Delegate delegate = (Delegate) getParentFragment();
            updateViews(delegate);
            delegate.onFooterViewCreated(view);
        } catch (ClassCastException ignored) {

        }
    }

    public void updateViews(Delegate delegate) {
        String nextButtonTitle = delegate.getNextTitle();
        // A null next title falls back to the localized continue text.
        nextButton.setText(nextButtonTitle == null ? getResources().getString(R.string.continue_button) : nextButtonTitle);
        nextButton.setOnClickListener(v -> {
            if (delegate == null) {
                return;
            }
            delegate.onNext(FooterFragment.this);
        });


        StringWithLinks footer = delegate.getNextFooterText();
        if(footer != null) {
            // A footer object applies its text to the view, and without one the footer line is
            // removed from the layout.
            footer.setOn(nextButtonFooter);
        } else {
            nextButtonFooter.setVisibility(View.GONE);
        }
        String dismissButtonTitle = delegate.getDismissTitle();
        dismissButton.setText(dismissButtonTitle == null ? getResources().getString(R.string.skip) : dismissButtonTitle);
        // The dismiss button shows only when the delegate gives a title, so the skip fallback text
        // is set but never seen.
        dismissButton.setVisibility(dismissButtonTitle != null ? View.VISIBLE : View.GONE);
        dismissButton.setOnClickListener(v -> {
            if (delegate == null) {
                return;
            }
            delegate.onDismiss(FooterFragment.this);
        });
        // Colors from the arguments or saved state override only the text color of each button.
        if(continueColor != null) {
            nextButton.setTextColor(continueColor);
        }
        if(skipColor != null) {
            dismissButton.setTextColor(skipColor);
        }
    }


    public void setDelegate(Delegate delegate) {
    }


    public interface Delegate {
        void onNext(FooterFragment footer);
        void onDismiss(FooterFragment footer);
        void onFooterViewCreated(View view);

        String getNextTitle();

        StringWithLinks getNextFooterText();
        String getDismissTitle();
    }
}
