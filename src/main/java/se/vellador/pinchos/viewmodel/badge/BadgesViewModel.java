/*
 * Contract for a badges screen: an observable item list and selected badge, a title, tap handling
 * by badge id, and access to items by position.
 */
package se.vellador.pinchos.viewmodel.badge;

import android.view.View;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface BadgesViewModel {
    public LiveData<List<BadgeItemViewModel>> badgeItems();
    public LiveData<BadgeDetailViewModel> selectedBadge();

    public String getBadgesTitle();

    public void onTap(String id, View view);

    public BadgeItemViewModel getBadgeItem(int position);

    public int badgeItemCount();

}
