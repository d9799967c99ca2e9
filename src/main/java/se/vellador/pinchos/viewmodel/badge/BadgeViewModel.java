/*
 * Adapts one Badge to both the list-row and the detail interface, reading most fields through
 * GetUtils.get with the badge and a getter reference.
 */
package se.vellador.pinchos.viewmodel.badge;

import se.vellador.pinchos.enduserclient.model.Badge;
import se.vellador.pinchos.util.GetUtils;

public class BadgeViewModel implements BadgeItemViewModel, BadgeDetailViewModel {
    private Badge badge;

    public BadgeViewModel(Badge theBadge) {
        badge = theBadge;
    }

    public String getTitle() {
        return GetUtils.get( badge , Badge::getTitle );
    }

    public String getSubtitle() {
        return "This is the sub";
    }

    @Override
    public String getDescription() {
        return GetUtils.get(badge, Badge::getDescription) ;
    }

    @Override
    public String getId() {
        return GetUtils.get(badge, Badge::getId) ;
    }

    @Override
    public String getImageUrl() {
        // A badge counts as earned when earnedAt is set, and that decides whether the earned or
        // the not-earned image URL is returned.
        if (GetUtils.get(badge, Badge::getEarnedAt) == null) {
            return GetUtils.get(badge, Badge::getImageNotEarned);
        }
        return GetUtils.get(badge, Badge::getImageEarned);
    }

    @Override
    public boolean isEarned() {
        return badge.getEarnedAt() != null;
    }
}
