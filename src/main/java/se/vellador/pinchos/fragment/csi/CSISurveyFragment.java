/*
 * Shows a paged survey: a ViewPager fed by CSISurveyAdapter over the NKISurvey, back and next
 * buttons, one dot per page and a close button. The survey comes from the arguments set by
 * newInstance, or else from saved state, and onSaveInstanceState writes it back. The buttons
 * report the outcome by posting UserFinishedSurveyEvent or UserCancelledSurveyEvent on the
 * injected Otto bus. onPageSelected keeps button visibility, button labels and dot images in step
 * with the current page. It needs the views built in onCreateView, so its first call comes from
 * onViewCreated.
 */
package se.vellador.pinchos.fragment.csi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikepenz.materialize.util.KeyboardUtil;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.CSISurveyAdapter;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.view.ToolbarHiding;

public class CSISurveyFragment extends Fragment implements ToolbarHiding, ViewPager.OnPageChangeListener {
    CSISurveyAdapter adapter;
    FloatingActionButton cancelButton;
    Button leftButton;
    Button rightButton;
    public ViewPager viewPager;
    /**
     * One key used for both the arguments bundle and the saved-state bundle, so getSurvey reads
     * either one the same way.
     */
    public static String SURVEY_KEY = "surveyKey";

    @Inject
    Bus bus;
    /**
     * Set in onCreate. onPageSelected reads survey.showContactScreen, so a survey must be present
     * by the time the view is created.
     */
    NKISurvey survey;
    /**
     * Holds one dot per adapter page, kept in page order so that index i belongs to page i. It is
     * rebuilt on each onCreateView.
     */
    ArrayList<ImageView> dots;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets onCreate recover the survey from saved state when the arguments lack one.
        bundle.putSerializable(SURVEY_KEY, survey);
    }

    public static CSISurveyFragment newInstance(NKISurvey survey) {
        Bundle args = new Bundle();
        args.putSerializable(SURVEY_KEY, survey);

        CSISurveyFragment fragment = new CSISurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public CSISurveyFragment() {
        // Asks for injection at construction time, so the @Inject bus field can be filled before
        // any lifecycle callback posts to it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win. Saved state is read only when the arguments give no survey.
        survey = getSurvey(getArguments());
        if (survey == null) {
            survey = getSurvey(savedInstanceState);
        }
    }

    /**
     * Returns null when the bundle is null, when the key is missing, or when the stored value is
     * not an NKISurvey.
     */
    private NKISurvey getSurvey(Bundle args) {
        if (args == null) {
            return null;
        }

        Serializable result = args.getSerializable(SURVEY_KEY);
        if (result == null || !(result instanceof NKISurvey)) {
            return null;
        }

        return (NKISurvey) result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.payment_confirmation_csi_survey, container, false);

        viewPager = root.findViewById(R.id.survey_pager);
        // A new adapter is made for each view. Its getCount() sets how many dots are built and
        // which index counts as the last page.
        adapter = new CSISurveyAdapter(getChildFragmentManager(), survey);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        rightButton = root.findViewById(R.id.survey_pager_next_button);
        leftButton = root.findViewById(R.id.survey_pager_prev_button);
        View.OnClickListener nextPrevListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons share this listener, which tells them apart by which view was
                // clicked.
                if (view.equals(rightButton)) {
                    nextPage();
                } else if (view.equals(leftButton)) {
                    prevPage();
                }
            }
        };
        rightButton.setOnClickListener(nextPrevListener);
        leftButton.setOnClickListener(nextPrevListener);

        LinearLayout pageDotsLayout = root.findViewById(R.id.survey_pager_dots_container);
        dots = new ArrayList<>();
        // Each dot is a 16dp square with 4dp padding on every side, which leaves an 8dp image
        // area.
        final int dotSize = ViewUtils.fromDpToPixels(16);
        final int dotPadding = ViewUtils.fromDpToPixels(4);
        // Builds exactly adapter.getCount() dots, all in the unselected drawable. onPageSelected
        // later marks the current one.
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            Drawable dotDrawable = getResources().getDrawable(R.drawable.survey_page_dot);

            dot.setImageDrawable(dotDrawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            dot.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            pageDotsLayout.addView(dot, lp);
            dots.add(dot);
        }
        cancelButton = root.findViewById(R.id.cancel_button);
        IconicsDrawable crossIcon = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_close).sizeDp(8)
                .colorRes(R.color.mygray);

        cancelButton.setImageDrawable(crossIcon);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling reports the index of the page shown at that moment.
                bus.post(new UserCancelledSurveyEvent(viewPager.getCurrentItem()));
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page shown at start is not reported through the listener, so calling onPageSelected
        // here sets the first page's buttons and dots.
        onPageSelected(viewPager.getCurrentItem());
        leftButton.setText(getResources().getString(R.string.back).toUpperCase());
    }

    public void nextPage() {
        KeyboardUtil.hideKeyboard(getActivity());
        // With 3 pages, on index 2 next is 3, which is not below 3, so the survey finishes instead
        // of moving.
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            viewPager.setCurrentItem(next);
        } else {
            bus.post(new UserFinishedSurveyEvent());
        }
    }

    public void prevPage() {
        KeyboardUtil.hideKeyboard(getActivity());
        // On page 0 prev is -1, so a cancel event with index 0 is posted. prevPage is public and
        // can reach this even while the back button is hidden.
        int prev = viewPager.getCurrentItem() - 1;
        if (prev >= 0) {
            viewPager.setCurrentItem(prev);
        } else {
            bus.post(new UserCancelledSurveyEvent(viewPager.getCurrentItem()));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // INVISIBLE hides the back button on the first page but keeps its layout space.
        leftButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        int pageCount = adapter.getCount();
        int lastPageIndex = pageCount - 1;

        boolean showContacts = survey.showContactScreen;

        // Reset on every call, because an earlier visit to the last page may have hidden the
        // button.
        rightButton.setVisibility(View.VISIBLE);
        // On the last page (index 3 of 4 pages), a survey with a contact screen hides the next
        // button, while any other survey relabels it as done.
        if (position == lastPageIndex) {
            if (showContacts) {
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                rightButton.setText(getResources().getString(R.string.done).toUpperCase());
            }
        } else {
            rightButton.setText(R.string.next);
        }

        // Sets every dot again, so only the current page shows the selected drawable. This relies
        // on dots holding one entry per adapter page.
        for (int i = 0; i < adapter.getCount(); i++) {
            int drawableId = R.drawable.survey_page_dot;
            if (position == i) {
                drawableId = R.drawable.survey_page_dot_selected;
            }
            Drawable dotDrawable = getResources().getDrawable(drawableId);
            dots.get(i).setImageDrawable(dotDrawable);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean hideToolbar() {
        // The host is always asked to hide its toolbar while this fragment is shown.
        return true;
    }

    /**
     * Posted when the user closes the survey or steps back from the first page, with the index of
     * the page shown at that time.
     */
    public static class UserCancelledSurveyEvent {
        public UserCancelledSurveyEvent(int indexWhenCancelled) {
            this.indexWhenCancelled = indexWhenCancelled;
        }

        public int indexWhenCancelled;
    }

    /**
     * Posted when next is pressed on the last page. The no-argument constructor used here leaves
     * contactUser null.
     */
    public static class UserFinishedSurveyEvent {
        public UserFinishedSurveyEvent() {

        }

        public UserFinishedSurveyEvent(boolean contactUser) {
            this.contactUser = contactUser;
        }

        public Boolean contactUser;
    }
}
