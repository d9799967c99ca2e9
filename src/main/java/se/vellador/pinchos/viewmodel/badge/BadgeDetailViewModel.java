/*
 * Text, image URL and id shown for one selected badge.
 */
package se.vellador.pinchos.viewmodel.badge;

public interface BadgeDetailViewModel {

    public String getTitle();

    String getDescription();

    String getImageUrl();

    String getId();
}
