/*
 * Exposes the available and purchased gift cards, plus a fetching flag, as LiveData for gift card
 * screens. It starts from the lists the shared repository already holds, then follows the
 * repository's bus events and posts each new list or flag to its LiveData. It subscribes in the
 * constructor and unsubscribes in onCleared. It also builds the receiver and expiration texts
 * shown for a card.
 */
package se.vellador.pinchos.controller;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.repository.GiftCardRepository;
import se.vellador.pinchos.util.GetUtils;

public class GiftCardViewModel extends AndroidViewModel {

	@Inject
	Bus bus;

	GiftCardRepository giftCardRepository;

	private MutableLiveData<List<Pinchogram>> giftCards;
	private MutableLiveData<List<Pinchogram>> purchasedGiftCards;
	private MutableLiveData<Boolean> isFetchingGiftCards;

	private SimpleDateFormat expirationDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public GiftCardViewModel(@NonNull Application application) {
		super(application);

		// Must come before register, because bus is null until inject sets it.
		ObjectGraphHelper.inject(this);
		bus.register(this);

		giftCardRepository = GiftCardRepository.shared;
		isFetchingGiftCards = new MutableLiveData<>(false);
		giftCards = new MutableLiveData<>(giftCardRepository.getGiftCards());
		purchasedGiftCards = new MutableLiveData<>(giftCardRepository.getPurchasedGiftCards());
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		bus.unregister(this);
	}

	/**
	 * Searches the available cards first and the purchased cards second; the first id match wins.
	 * A null id or no match gives null.
	 */
	public Pinchogram getGiftCard(String giftCardId) {
		if(giftCardId == null) {
			return null;
		}

		if (giftCards.getValue() != null) {
			for (Pinchogram gc : giftCards.getValue()) {
				if (giftCardId.equals(gc.getId())) {
					return gc;
				}
			}
		}

		if (purchasedGiftCards.getValue() != null) {
			for (Pinchogram gc : purchasedGiftCards.getValue()) {
				if (giftCardId.equals(gc.getId())) {
					return gc;
				}
			}
		}
		return null;
	}

	@Subscribe
	public void onGiftCardsFetched(GiftCardRepository.GiftCardsRefreshedEvent event) {
		giftCards.postValue(event.getGiftCards());
	}

	@Subscribe
	public void onPurchasedGiftCardsFetched(GiftCardRepository.PurchasedGiftCardsRefreshedEvent event) {
		purchasedGiftCards.postValue(event.getPurchasedGiftCards());
	}

	@Subscribe
	public void onRefreshingGiftCards(GiftCardRepository.RefreshingGiftCardsEvent event) {
		isFetchingGiftCards.postValue(event.isRefreshing());
	}

	public LiveData<Boolean> isUpdatingGiftCards() {
		return isFetchingGiftCards;
	}

	public LiveData<List<Pinchogram>> giftCardsLiveData() {
		return giftCards;
	}

	public LiveData<List<Pinchogram>> purchasedGiftCardsLiveData() {
		return purchasedGiftCards;
	}

	public void refreshGiftCards() {
		boolean isFetching = giftCardRepository.refreshGiftCards();
		// Posts the repository's return value as the fetching flag right away; later
		// RefreshingGiftCardsEvent posts replace it.
		isFetchingGiftCards.postValue(isFetching);
	}

	public String getReceiverString(Pinchogram giftCard) {
		// Gives null when the card or its receiver name is missing; otherwise the name fills the
		// format argument of the resource text.
		String receiver = GetUtils.get(giftCard, Pinchogram::getToUserName);
		if(receiver == null) {
			return null;
		}
		return getApplication().getApplicationContext().getResources().getString(R.string.giftcards_sent_to, receiver);
	}


	public String getExpirationDateString(Pinchogram giftCard) {
		Date expirationDate = GetUtils.get(giftCard, Pinchogram::getPrepaidAccount, PrepaidAccount::getExpirationDate);
		if(expirationDate == null) {
			return null;
		}
		// Gives null when the card, its prepaid account or its expiration date is missing.
		// Otherwise it returns the upper-cased label, a space, and the date in yyyy-MM-dd form.
		return getApplication().getApplicationContext().getResources().getString(R.string.expiration_date).toUpperCase() + " " + expirationDateFormat.format(expirationDate).toUpperCase();
	}
}
