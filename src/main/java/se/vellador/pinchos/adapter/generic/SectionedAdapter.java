/*
 * Flattens an ordered list of sections into one RecyclerView adapter. The item count is the sum of
 * the section counts. For binding and view types, a flat position is first mapped to a section
 * index and an item index within that section by walking the sections in order, and the call is
 * then forwarded to that section. View holders come from the supplied factory using only the view
 * type, so every view type a section reports must be one the factory can build.
 */
package se.vellador.pinchos.adapter.generic;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SectionedAdapter<IVM, S extends SectionedAdapter.Section<IVM, VH>, VH extends RecyclerView.ViewHolder, VHF extends ViewHolderFactory<VH>> extends RecyclerView.Adapter<VH> {

    private List<S> sections;
    private VHF viewHolderFactory;

    public SectionedAdapter(List<S> sections, VHF viewHolderFactory) {
        this.sections = sections;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        IndexPath indexPath = getIndexPath(position);
        S section = sections.get(indexPath.section);
        section.onBindViewHolder(holder, indexPath.item);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Sections are counted again on every call, so a change in a section's size is reflected
        // without any cached total.
        for (S section : sections) {
            count += section.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        IndexPath indexPath = getIndexPath(position);
        return sections.get(indexPath.section).getItemViewType(indexPath.item);
    }

    /**
     * Turns the out-of-range exception into a null result, for negative positions and for
     * positions past the last section.
     */
    private IndexPath getIndexPath(int position) {
        try {
            return getIndexPath(position, 0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Subtracts each section's count from the position until the remainder fits inside a section.
     * With section counts 3 and 2, position 4 moves on to section 1 as position 1 and yields
     * section 1, item 1. Position 5 runs past both sections and throws.
     */
    private IndexPath getIndexPath(int position, int section) throws IndexOutOfBoundsException {
        if (position < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (sections.size() <= section) {
            throw new IndexOutOfBoundsException();
        }
        int sectionCount = sections.get(section).getItemCount();
        if (position >= sectionCount) {
            return getIndexPath(position - sectionCount, section + 1);
        }
        return new IndexPath(section, position);
    }


    public interface Section<IVM, VH extends RecyclerView.ViewHolder> {

        void onBindViewHolder(VH holder, int position);

        int getItemCount();

        int getItemViewType(int position);

        IVM getViewModel(int position);

    }

    public static class IndexPath {
        private int section;
        private int item;

        public IndexPath(int section, int item) {
            this.section = section;
            this.item = item;
        }
    }
}
