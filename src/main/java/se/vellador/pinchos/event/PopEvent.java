/*
 * Carries a tag and an inclusive flag, both fixed at construction and exposed read-only.
 */
package se.vellador.pinchos.event;

public class PopEvent {
    private String tag;
    private boolean isInclusive;

    public PopEvent(String tag, boolean isInclusive) {
        this.tag = tag;
        this.isInclusive = isInclusive;
    }

    public boolean isInclusive() {
        return isInclusive;
    }

    public String getTag() {
        return tag;
    }
}
