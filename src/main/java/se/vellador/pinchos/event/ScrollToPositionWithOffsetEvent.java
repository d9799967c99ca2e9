package se.vellador.pinchos.event;

/**
 * Scroll request for a row within a category, with a pixel-independent offset and the category
 * index.
 */
public class ScrollToPositionWithOffsetEvent {
    public int rowOfCategory;
    public int offset;
    public int categoryIndex;

    /**
     * The position argument is stored in rowOfCategory.
     */
    public ScrollToPositionWithOffsetEvent(int position, int offset, int categoryIndex) {
        this.rowOfCategory = position;
        this.offset = offset;
        this.categoryIndex = categoryIndex;
    }
}
