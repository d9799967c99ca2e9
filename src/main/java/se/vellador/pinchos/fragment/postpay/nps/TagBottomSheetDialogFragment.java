/*
 * Bottom sheet that lets the user pick values for one feedback category as toggleable tags laid
 * out in a wrapping row. The category id and an initial selection travel in the arguments bundle.
 * onCreate reads them, preferring saved state after recreation, and seeds a SimpleTagViewModel
 * that tracks the selection. Each tag view toggles that selection on click and re-renders, through
 * the update callback implemented here, whenever the selected set changes. On dismiss the sheet
 * passes itself to the shared NPS view model, and getCategoryId and getSelected expose the result.
 */
package se.vellador.pinchos.fragment.postpay.nps;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl;
import se.vellador.pinchos.fragment.tag.SimpleTagViewModel;
import se.vellador.pinchos.fragment.tag.TagAdapter;
import se.vellador.pinchos.fragment.tag.TagViewAdapter;
import se.vellador.pinchos.util.GetUtils;

/*
    UI component for TagViews
 */
public class TagBottomSheetDialogFragment extends BottomSheetDialogFragment implements TagAdapter<NPSForm.Feedback.Category.Value>, TagViewAdapter<NPSForm.Feedback.Category.Value> {
    /**
     * Activity-scoped and shared with the NPS fragments; it supplies the category by id and is
     * told when the sheet closes.
     */
    NPSViewModel npsViewModel;
    /**
     * Holds the live selection; it is created in onCreate, so getSelected and onSaveInstanceState
     * rely on onCreate having run.
     */
    SimpleTagViewModel<NPSForm.Feedback.Category.Value> tagViewModel;
    /**
     * The same keys serve both the arguments and the saved instance state, so onCreate reads
     * either bundle the same way.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CURRENT_SELECTION = "CURRENT_SELECTION";
    String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public Set<String> getSelected() {
        return tagViewModel.getCurrentSelection();
    }

    /*
        Create TagBottomSheetDialogFragments with a default selection
        @param category        a Feedback.Category object
        @param selectedTagIds  a Set<String> object representing the default selection
     */
    public static TagBottomSheetDialogFragment newInstance(final NPSForm.Feedback.Category category, final Set<String> selectedTagIds) {
        // Takes the id from the category through GetUtils and delegates to the id-based factory.
        return newInstance(GetUtils.get(category, NPSForm.Feedback.Category::getId), selectedTagIds);
    }

    /*
        Create TagBottomSheetDialogFragments with a default selection
        @param categoryId      a String representing a category id
        @param selectedTagIds  a Set<String> object representing the default selection. nullable.
     */
    public static TagBottomSheetDialogFragment newInstance(final String categoryId, final Set<String> selectedTagIds) {
        final Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        // A null set is stored as a null array, which onCreate turns back into an empty selection.
        bundle.putStringArray(CURRENT_SELECTION, convertSetToArray(selectedTagIds));
        final TagBottomSheetDialogFragment fragment = new TagBottomSheetDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static String[] convertSetToArray(final Set<String> set) {
        // An empty set gives a zero-length array; the new String[]{} argument only fixes the
        // element type.
        return set == null ? null : set.toArray(new String[]{});
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CATEGORY_ID, categoryId);
        // Saves the current toggles rather than the original arguments, so a recreated sheet shows
        // what the user had picked.
        outState.putStringArray(CURRENT_SELECTION, convertSetToArray(tagViewModel.getCurrentSelection()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred because it holds the newer selection written by
        // onSaveInstanceState.
        Bundle args = savedInstanceState == null ? this.getArguments() : savedInstanceState;
        this.categoryId = GetUtils.Builder.add(args, bundle -> bundle.getString(CATEGORY_ID)).get();
        final String[] selection = GetUtils.Builder.add(args, bundle -> bundle.getStringArray(CURRENT_SELECTION)).get();

        // Copies into a mutable HashSet; duplicate ids in the array collapse into one entry.
        final Set<String> currentSelection = new HashSet<>(selection == null ? new ArrayList<>() : Arrays.asList(selection));


        npsViewModel = new ViewModelProvider(getActivity()).get(PostPayViewModelImpl.class);
        // This fragment is passed as both arguments because it implements both TagAdapter and
        // TagViewAdapter.
        tagViewModel = new SimpleTagViewModel<>(this, currentSelection, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tag_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row direction with wrapping, and every alignment set to the start, let tags flow left to
        // right onto new lines.
        final FlexboxLayout flexboxLayout = view.findViewById(R.id.flexbox_layout);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setAlignContent(AlignContent.FLEX_START);
        flexboxLayout.setAlignItems(AlignItems.FLEX_START);
        flexboxLayout.setJustifyContent(JustifyContent.FLEX_START);

        final NPSForm.Feedback.Category category = npsViewModel.getCategory(categoryId);
        final TextView titleView = view.findViewById(R.id.title_view);

        // If no category exists for the id, or it has no values, the title stays unset and no tags
        // are shown.
        if (category != null && category.getValues() != null) {
            titleView.setText(category.getTitle());

            for (final NPSForm.Feedback.Category.Value value : category.getValues()) {
                final View tagView = getTagView(value);
                // Renders the initial state before the view is attached, so preselected tags
                // appear selected at once.
                tagViewModel.update(tagView, value);
                flexboxLayout.addView(tagView);
            }
        }
    }

    private View getTagView(final NPSForm.Feedback.Category.Value value) {
        return Configurator.configure(
                LayoutInflater.from(getContext()).inflate(R.layout.tag_view_layout, null),
                view -> {
                    view.setClickable(true);
                    view.setOnClickListener(v -> {
                        tagViewModel.toggleSelection(value);
                    });

                    // Each tag observes with the fragment as owner and re-renders itself on any
                    // selection change, not only on changes to its own value.
                    tagViewModel.getSelected().observe(this, tags -> tagViewModel.update(view, value));
                }
        );
    }

    /**
     * Helper that runs a setup lambda on an object and returns that same object, so getTagView can
     * configure and return the inflated view in one expression.
     */
    interface Configurator<T> {
        void configure(T t);

        static <T> T configure(T obj, final Configurator<T> conf) {
            conf.configure(obj);
            return obj;
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog was closed, handing the view model this fragment with its final
        // selection available from getSelected.
        this.npsViewModel.onDismiss(this);
    }

    @Override
    public String getTagIdentifier(final NPSForm.Feedback.Category.Value tag) {
        return GetUtils.get(tag, NPSForm.Feedback.Category.Value::getId);
    }

    @Override
    public void update(final View updatableTagView, final NPSForm.Feedback.Category.Value tag, final boolean isSelected, final boolean isEnabled) {
        // Disabled tags are drawn at half opacity but still get their title and colours.
        updatableTagView.setAlpha(isEnabled ? 1f : .5f);
        final FrameLayout frameLayout = (FrameLayout) updatableTagView.findViewById(R.id.background_view);
        final TextView textView = (TextView) updatableTagView.findViewById(R.id.text_view);
        textView.setText(tag.getTitle());

        int colorId = R.color.md_white_1000;

        if (isSelected) {
            colorId = R.color.pinchos_gold;
        }

        // From Lollipop on, the existing background is tinted gold or white, and the text is white
        // when selected or black when not. Older versions instead give the whole tag view a flat
        // background colour and leave the text colour unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorId)));
            textView.setTextColor(getResources().getColor(tagViewModel.isSelected(tag) ? R.color.md_white_1000 : R.color.md_black_1000));
        } else {
            updatableTagView.setBackgroundColor(getResources().getColor(colorId));
        }
    }
}
