/*
 * First screen of the survey: it shows a title, a subtitle and three buttons for a good rating, a
 * bad rating or declining to rate. Texts come from the arguments built by newInstance and are
 * applied in onCreateView. A single listener maps each button to a Rating and posts an
 * OverallRatingEvent on the bus inherited from the base class. Views, listener and texts are all
 * set up during view creation.
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Rating;

public class CSIStartFragment extends AbstractPaymentConfirmationFragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    public static final String DECLINE_BUTTON = "declineButton";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";

    public TextView surveyTitleview;
    public TextView surveySubtitleView;

    public FloatingActionButton goodButton;
    public FloatingActionButton badButton;

    public Button declineRatingButton;

    public View.OnClickListener buttonListener;

    public CSIStartFragment() {
        super();
    }

    /**
     * Texts travel in the arguments, so they are applied again when the view is rebuilt after
     * recreation.
     */
    public static CSIStartFragment newInstance(final String title, final String subtitle, final String declineButtonText) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        args.putString(DECLINE_BUTTON, declineButtonText);

        CSIStartFragment fragment = new CSIStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_csi_start;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        surveyTitleview = (TextView) view.findViewById(R.id.survey_title_view);
        surveySubtitleView = (TextView) view.findViewById(R.id.survey_subtitle_view);
        goodButton = (FloatingActionButton) view.findViewById(R.id.overall_good_button);
        badButton = (FloatingActionButton) view.findViewById(R.id.overall_bad_button);
        declineRatingButton = (Button) view.findViewById(R.id.decline_rating_button);
        surveySubtitleView.setText("TEST TITLE"); // placeholder text. will be overridden by arguments below
        surveySubtitleView.setText("THIS IS THE SUBTITLE..."); // placeholder text. will be overridden by arguments below

        // Example: a tap on badButton posts OverallRatingEvent(Rating.BAD). Posting does not need
        // this fragment to be registered on the bus.
        buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodButton.equals(v)) {
                    Log.d("NKI", "GOOD");
                    bus.post(new OverallRatingEvent(Rating.GOOD));
                } else if(badButton.equals(v)) {
                    Log.d("NKI", "BAD");
                    bus.post(new OverallRatingEvent(Rating.BAD));
                } else if(declineRatingButton.equals(v)) {
                    Log.d("NKI", "NO RATING");
                    bus.post(new OverallRatingEvent(Rating.NO_RATING));
                }
            }
        };



        goodButton.setOnClickListener(buttonListener);
        badButton.setOnClickListener(buttonListener);
        declineRatingButton.setOnClickListener(buttonListener);

        // With no arguments, the texts from the layout and the lines above stay in place. When
        // arguments lack a key, getString returns null and that view's text is cleared.
        Bundle args = getArguments();
        if(args != null) {
            surveyTitleview.setText(args.getString(TITLE));
            surveySubtitleView.setText(args.getString(SUBTITLE));
            declineRatingButton.setText(args.getString(DECLINE_BUTTON));
        }

        return view;
    }

    /**
     * Payload posted on the bus carrying the overall rating chosen on this screen, including
     * NO_RATING when the user declines.
     */
    static public class OverallRatingEvent {
        public Rating rating;

        public OverallRatingEvent(Rating rating) {
            this.rating = rating;
        }
    }

}
