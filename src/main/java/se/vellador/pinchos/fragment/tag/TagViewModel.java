/*
 * Contract for tag selection: an observable identifier set, plus select checks and toggling that
 * resolve tags through a TagAdapter.
 */
package se.vellador.pinchos.fragment.tag;

import androidx.lifecycle.LiveData;

import java.util.Set;

public interface TagViewModel<T> {

    LiveData<Set<String>> getSelected();

    boolean canSelect(T tag, TagAdapter<T> tagAdapter);

    boolean isSelected(T tag, TagAdapter<T> tagAdapter);

    boolean toggleSelection(T tag, TagAdapter<T> tagAdapter);

}
