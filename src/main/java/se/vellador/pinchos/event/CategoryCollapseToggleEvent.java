/*
 * Final, immutable pair of an item id and an adapter id, so a receiver can match both before
 * acting.
 */
package se.vellador.pinchos.event;

public final class CategoryCollapseToggleEvent {
    private final int itemId;
    private final int adapterId;

    public CategoryCollapseToggleEvent(int itemId, int adapterId) {
        this.itemId = itemId;
        this.adapterId = adapterId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getAdapterId() {
        return adapterId;
    }
}
