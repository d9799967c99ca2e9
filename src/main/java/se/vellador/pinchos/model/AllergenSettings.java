package se.vellador.pinchos.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's allergen choices: whether every product's allergens are shown, and the allergen ids
 * to warn about. The warn list starts empty, never null.
 */
public class AllergenSettings {

    private boolean showAll;
    private List<String> warn = new ArrayList<>();

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public List<String> getWarn() {
        return warn;
    }

    public void setWarn(List<String> warn) {
        this.warn = warn;
    }
}
