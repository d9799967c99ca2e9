/*
 * Shows a tag-picking form. It uses a TagsFormViewModel that it shares with its parent fragment.
 * After the view is created it fills the header image, title and subtitle, then inflates one small
 * view per tag and appends it to its own root view. Each tag view observes the selected-tags
 * LiveData and recolours and dims itself whenever the selection changes. Tapping a tag's text
 * toggles that tag in the view model, which triggers those observers again.
 */
package se.vellador.pinchos.fragment.form;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TagsFormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.Tag;
import se.vellador.pinchos.enduserclient.model.TagsForm;
import se.vellador.pinchos.pinchogram.view.URLImageView;

public class TagFormFragment extends Fragment {
    public static final String TAGS_FORM = "TAGS_FORM";
    public static final String TAGS_FORM_VIEW_MODEL_FRAGMENT_TAG = "TAGS_FORM_VIEW_MODEL_FRAGMENT_TAG";


    public static TagFormFragment newInstance(TagsForm tagsForm) {
        Bundle args = new Bundle();
        // Stores the form under TAGS_FORM in the fragment arguments.
        args.putSerializable(TAGS_FORM, tagsForm);
        TagFormFragment fragment = new TagFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TagsFormViewModel tagsFormViewModel;

    URLImageView imageView;
    TextView titleView, subtitleView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();

        // Scoping the provider to the parent fragment gives this fragment the same view model
        // instance as the parent and its other children. It therefore needs a parent fragment; a
        // null getParentFragment() cannot be used here.
        tagsFormViewModel = new ViewModelProvider(parentFragment).get(TagsFormViewModel.class);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tags_form_layout, container, false);

        imageView = (URLImageView) view.findViewById(R.id.image_view);
        titleView = (TextView) view.findViewById(R.id.title_view);
        subtitleView = (TextView) view.findViewById(R.id.subtitle_view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Form.Header header = tagsFormViewModel.getHeader();

        // With no header, the image and both texts keep whatever the layout defines.
        if (header != null) {
            imageView.loadImageAndUpdateAspectRatio(header.getImageIdentifier(), null);
            titleView.setText(header.getTitle());
            subtitleView.setText(header.getSubtitle());
        }

        List<Tag> tags = tagsFormViewModel.getTags();
        addTags(tags);


    }

    /**
     * A null list does nothing, and an empty list adds nothing. The root view must be a ViewGroup,
     * because of the casts. Each call appends, so calling it again adds a second set of tag views.
     */
    public void addTags(List<Tag> tags) {
        if (tags == null)
            return;

        for (Tag tag : tags) {
            // Inflating against the root gives the tag view that parent's layout params.
            // attachToRoot is false because the view is added explicitly on the next line.
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_layout, (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(tagView);
            TextView textView = (TextView) tagView.findViewById(R.id.text_view);
            textView.setText(tag.getValue());

            FrameLayout backgroundView = (FrameLayout) tagView.findViewById(R.id.background_view);

            // Each tag registers its own observer on the same LiveData, so any selection change
            // restyles every tag. The emitted list is not read; state comes from isSelected and
            // canSelect.
            tagsFormViewModel.getSelectedTagsData().observe(getViewLifecycleOwner(), selectedTags -> {

                // A selected tag gets a gold background; an unselected one gets white.
                int backgroundColor = tagsFormViewModel.isSelected(tag) ? R.color.pinchos_gold : R.color.md_white_1000;
                // On API 21 and above the background is tinted and the text turns white on gold or
                // black on white. Older versions only paint the tag view's background and keep the
                // text colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    backgroundView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(backgroundColor)));

                    int textColor = tagsFormViewModel.isSelected(tag) ? R.color.md_white_1000 : R.color.md_black_1000;
                    textView.setTextColor(getResources().getColor(textColor));
                } else {
                    tagView.setBackgroundColor(getResources().getColor(backgroundColor));
                }
                // Tags that cannot be selected are drawn at half opacity (0.5); all others are
                // fully opaque (1.0).
                tagView.setAlpha(tagsFormViewModel.canSelect(tag) ? 1.00f : 0.5f);
            });


            textView.setClickable(true);

            // Only the text view listens for taps, so taps on the tag's padding outside the text
            // do nothing.
            textView.setOnClickListener(v -> tagsFormViewModel.toggleSelection(tag));
        }


    }
}
