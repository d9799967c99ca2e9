/*
 * Data that one badge list row needs, including whether the badge is earned.
 */
package se.vellador.pinchos.viewmodel.badge;

public interface BadgeItemViewModel {
    public String getTitle();
    public String getSubtitle();
    public String getImageUrl();
    public String getId();
    boolean isEarned();
}
