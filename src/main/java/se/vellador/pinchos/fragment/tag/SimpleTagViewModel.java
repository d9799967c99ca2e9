/*
 * Keeps the selected tag identifiers as a set inside LiveData, so observers see each change. Tags
 * are turned into identifiers through a TagAdapter. update passes a tag's selected and selectable
 * state to a TagViewAdapter so its view can be redrawn. The one-argument methods call the
 * two-argument ones with the adapter stored at construction.
 */
package se.vellador.pinchos.fragment.tag;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

public class SimpleTagViewModel<T> implements TagViewModel<T> {

    private MutableLiveData<Set<String>> selected = new MutableLiveData<>(new HashSet<>());

    private TagAdapter<T> tagAdapter;
    private TagViewAdapter<T> tagViewAdapter;

    public SimpleTagViewModel(TagAdapter<T> tagAdapter, Set<String> selection, TagViewAdapter<T> tagViewAdapter) {
        this.tagAdapter = tagAdapter;
        this.tagViewAdapter = tagViewAdapter;
        // The given set replaces the empty default and becomes the live store that toggleSelection
        // changes in place, so it must be non-null and modifiable.
        this.selected.setValue(selection);
    }

    @Override
    public LiveData<Set<String>> getSelected() {
        return selected;
    }

    public boolean canSelect(T tag) {
        return canSelect(tag, tagAdapter);
    }

    @Override
    public boolean canSelect(T tag, TagAdapter<T> tagAdapter) {
        return true;
    }

    public boolean isSelected(T tag) {
        return isSelected(tag, tagAdapter);
    }

    @Override
    public boolean isSelected(T tag, TagAdapter<T> tagAdapter) {
        return getCurrentSelection().contains(tagAdapter.getTagIdentifier(tag));
    }

    public boolean toggleSelection(T tag) {
        return toggleSelection(tag, tagAdapter);
    }


    @Override
    public boolean toggleSelection(T tag, TagAdapter<T> tagAdapter) {
        if (!canSelect(tag, tagAdapter)) {
            return isSelected(tag, tagAdapter);
        }
        // Set.remove and Set.add report whether the set changed, so a flip yields true; for
        // example, selection {"a"} with a tag whose identifier is "a" becomes {} and returns true.
        boolean result = isSelected(tag, tagAdapter) ? getCurrentSelection().remove(tagAdapter.getTagIdentifier(tag)) : getCurrentSelection().add(tagAdapter.getTagIdentifier(tag));
        // Sets the same instance again only so observers are notified of the in-place change.
        selected.setValue(getCurrentSelection());
        return result;
    }

    public void update(View view, T tag) {
        tagViewAdapter.update(view, tag, isSelected(tag), canSelect(tag));
    }

    public Set<String> getCurrentSelection() {
        return selected.getValue();
    }
}
