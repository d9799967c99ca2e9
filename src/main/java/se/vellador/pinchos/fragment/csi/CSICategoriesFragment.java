/*
 * Survey page that shows one rating row per feedback category and collects the chosen ratings in a
 * map keyed by category id. The page model is set directly by newInstance, and the base class
 * restores it from saved state. The ratings map is saved with the instance state and reused when
 * rows are rebuilt. Rows report changes as RatingChangedEvent on the bus, and the fragment listens
 * for them only between onStart and onStop.
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NKIFeedbackCategoriesPage;
import se.vellador.pinchos.enduserclient.model.Rating;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.RatingCategoryView;

public class CSICategoriesFragment extends AbstractSurveyPageFragment implements CloseableFragment {

    NKIFeedbackCategoriesPage pageModel;
    LinearLayout linearLayout;

    /**
     * Category id to chosen rating; it stays null until onViewCreated finds categories to show.
     */
    HashMap<String, Rating> ratings;

    public CSICategoriesFragment() {
        super();
    }

    /**
     * The model goes into a field, not into the arguments, so after recreation onCreate finds
     * nothing in the arguments and falls back to the saved "categoryPageModel" entry.
     */
    public static CSICategoriesFragment newInstance(NKIFeedbackCategoriesPage page) {
        Bundle args = new Bundle();

        CSICategoriesFragment fragment = new CSICategoriesFragment();
        fragment.pageModel = page;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that ratings already chosen survive recreation; onViewCreated reads them back
        // under the same key.
        outState.putSerializable("ratings",  ratings);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_csi_categories;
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
        return "categoryPageModel";
    }

    @Override
    public Serializable getPageModel() {
        return this.pageModel;
    }

    @Override
    public void setPageModel(Serializable pageModel) {
        // Null or another type is ignored, so the null that onCreate passes when no model was
        // found keeps the model set by newInstance.
        if(pageModel != null && pageModel instanceof NKIFeedbackCategoriesPage) {
            this.pageModel = (NKIFeedbackCategoriesPage) pageModel;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is needed for onRatingChanged; rating events posted while stopped are not
        // received.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When there are no categories, no rows are built and ratings is not created.
        if(pageModel == null || pageModel.feedbackCategories == null) return; // no categories to display return...

        // A map kept from an earlier view of this instance is reused, so ratings survive the view
        // being rebuilt. Otherwise it is restored from saved state or started empty.
        if(ratings == null) {
            if(savedInstanceState != null) {
                Serializable serializable = savedInstanceState.getSerializable("ratings");
                if(serializable == null) {
                    ratings = new HashMap<>();
                } else {
                    ratings = (HashMap)serializable;
                }
            } else {
                ratings = new HashMap<>();
            }
        }

        for(NKIFeedbackCategoriesPage.NKICategory category : pageModel.feedbackCategories) {
            RatingCategoryView ratingCategoryView = new RatingCategoryView(getContext());
            String id = category.id;
            // Preselects the saved rating for this id, which is null when the category has not
            // been rated yet.
            ratingCategoryView.setup(id, ratings.get(id));
            ratingCategoryView.titleView.setText(category.title);
            linearLayout.addView(ratingCategoryView);
        }
    }

    /**
     * Rows post this on change; a later rating for the same id replaces the earlier one.
     */
    @Subscribe
    public void onRatingChanged(RatingCategoryView.RatingChangedEvent event) {
        ratings.put(event.id, event.rating);
    }
 }
