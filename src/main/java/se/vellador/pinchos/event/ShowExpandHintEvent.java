/*
 * Package-private, immutable event telling receivers whether to show the expand hint.
 */
package se.vellador.pinchos.event;

class ShowExpandHintEvent {
    private final boolean showHint;

    public ShowExpandHintEvent(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isShowHint() {
        return showHint;
    }
}
