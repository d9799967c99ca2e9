/*
 * Exposes a LiveData badge list, a fetch call that refreshes it, and lookup of one badge by id.
 */
package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.Badge;

public interface BadgesRepository {

    LiveData<List<Badge>> getBadges();

    void fetchBadges();

    Badge getBadge(String badgeId);

}
