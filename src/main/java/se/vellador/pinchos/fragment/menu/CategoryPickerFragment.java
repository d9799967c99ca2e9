/*
 * Shows a full-screen, untitled dialog with a transparent background that lists category names in
 * a RecyclerView. Tapping a row passes its CategoryViewModel to the delegate, and tapping the root
 * view reports a cancel, or dismisses the dialog itself when no delegate is reachable. The
 * delegate is held weakly, so the dialog does not keep it alive. The category list given to the
 * constructor is handed to the adapter once, in onCreate. A pick never dismisses the dialog by
 * itself; closing after a choice is left to the delegate.
 */
package se.vellador.pinchos.fragment.menu;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import se.vellador.pinchos.R;

public class CategoryPickerFragment extends DialogFragment {

    /**
     * Read only once, in onCreate, where the adapter keeps this same list reference. Assigning a
     * new list to the field afterwards does not reach the adapter.
     */
    public List<CategoryViewModel> categoryViewModels;
    /**
     * get() returns null once the delegate has been collected, and also when the no-argument
     * constructor was used, since it wraps null.
     */
    private WeakReference<CategoryPickerDelegate> categoryPickerDelegate;

    private CategoryPickerAdapter adapter;

    public CategoryPickerFragment(CategoryPickerDelegate delegate, List<CategoryViewModel> categories) {
        this.categoryViewModels = categories;
        this.categoryPickerDelegate = new WeakReference<>(delegate);
    }

    /**
     * Used by the framework when it recreates the dialog; no delegate and no categories are set.
     */
    public CategoryPickerFragment() {
        this(null, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog runs before the fragment's view is set as the dialog's content, and a
        // window feature can only be requested before that point.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove the window title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no categories, as after the no-argument constructor, the adapter falls back to an
        // empty list and the dialog shows no rows.
        adapter = new CategoryPickerAdapter(categoryViewModels);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped in that case. Setting MATCH_PARENT on both sides plus a transparent background
        // lets the inflated layout cover the whole screen.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_picker_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the root view, outside any row, counts as a cancel. The delegate is expected to
        // close the dialog.
        view.setOnClickListener((v) -> {
            CategoryPickerDelegate delegate = categoryPickerDelegate.get();
            if (delegate != null) {

                delegate.onCategoryPickerCancel(this);
            } else {

                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The refresh is needed because the adapter was built in onCreate, before this view
        // existed.
        adapter.notifyDataSetChanged();
    }

    private class CategoryPickerViewHolder extends RecyclerView.ViewHolder {

        public CategoryPickerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class CategoryPickerAdapter extends RecyclerView.Adapter<CategoryPickerViewHolder> {

        private List<CategoryViewModel> categories;

        public CategoryPickerAdapter(List<CategoryViewModel> categories) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
            this.categories = categories != null ? categories : new ArrayList<>();
        }

        @Override
        public CategoryPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout resource returned by getItemViewType, so each row inflates
            // category_picker_item.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            CategoryPickerViewHolder holder = new CategoryPickerViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(CategoryPickerViewHolder holder, int position) {
            CategoryViewModel model = categories.get(position);

            TextView textView = holder.itemView.findViewById(R.id.title_view);
            textView.setText(model.getName());

            // The listener is set again on every bind, so a recycled row always reports the model
            // it currently shows. When the delegate is gone, the tap does nothing.
            holder.itemView.setOnClickListener((v) -> {
                CategoryPickerDelegate delegate = categoryPickerDelegate.get();

                if (delegate != null) {

                    delegate.onCategoryPicked(model, CategoryPickerFragment.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        // The view type doubles as the item layout resource
        @Override
        public int getItemViewType(int position) {
            return R.layout.category_picker_item;
        }
    }

    /**
     * Both callbacks receive the fragment, so the delegate can dismiss it or tell several pickers
     * apart.
     */
    public interface CategoryPickerDelegate {

        void onCategoryPicked(CategoryViewModel category, CategoryPickerFragment fragment);

        void onCategoryPickerCancel(CategoryPickerFragment fragment);
    }

    /**
     * Holds a display name and an id. Only the name is shown in the list; the id goes back to the
     * delegate as part of the picked model.
     */
    public static class CategoryViewModel {

        private String name;
        private String id;

        public CategoryViewModel(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
