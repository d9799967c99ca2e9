/*
 * Maps a tag object to the string identifier used for selection.
 */
package se.vellador.pinchos.fragment.tag;

public interface TagAdapter<T> {

    String getTagIdentifier(T tag);

}
