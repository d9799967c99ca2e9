/*
 * Callback that redraws a tag's view from its selected and selectable flags.
 */
package se.vellador.pinchos.fragment.tag;

import android.view.View;

public interface TagViewAdapter<T> {

    void update(View view, T tag, boolean selected, boolean canSelect);

}
