/*
 * Fetches the user's Pinchogram list and, on completion, keeps two filtered gift-card lists on the
 * task. Callers read them through getMyGiftcards and getPurchasedGiftCards after the worker
 * finishes. Before that, or after a null response, both getters return null.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;
import se.vellador.pinchos.pinchogram.controller.GiftCardUtils;

public class FetchGiftCardsTask extends AbstractApiWorker<List<Pinchogram>>
{
	@Inject Bus bus;

	public static class Success
	{
		List<Pinchogram> giftcards;

		public Success(List<Pinchogram> giftcards)
		{
			this.giftcards = giftcards;
		}

		public List<Pinchogram> getGiftcards()
		{
			return giftcards;
		}
	}

	private List<Pinchogram> myGiftcards;
	private List<Pinchogram> purchasedGiftCards;

	private boolean success = false;

	public FetchGiftCardsTask()
	{
		super(Pinchogram.class, (Class<List<Pinchogram>>) (Class) List.class, "pinchograms", -1);
		ObjectGraphHelper.inject(this);
	}

	public List<Pinchogram> getMyGiftcards()
	{
		return myGiftcards;
	}

	public List<Pinchogram> getPurchasedGiftCards()
	{
		return purchasedGiftCards;
	}

	@Override
	public List<Pinchogram> doInBackgroundImpl() throws IOException
	{
		return ClientProvider.client().create(PinchogramsInterface.class).getMyPinchograms().execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<Pinchogram> response)
	{
		// A null response leaves both lists unset, so callers must null-check the getters.
		if (response!=null) {
			success = true;
			// Both filters share GiftCardUtils.pinchogramHasGiftCard and differ only in the second
			// predicate, myPinchogram versus isSender. The same response therefore yields two
			// independently filtered lists.
			myGiftcards = GiftCardUtils.filter(response, GiftCardUtils.pinchogramHasGiftCard, GiftCardUtils.myPinchogram);
			purchasedGiftCards = GiftCardUtils.filter(response, GiftCardUtils.pinchogramHasGiftCard, GiftCardUtils.isSender);
		}
	}

	@Override
	public boolean onError( ComErrorException e )
	{
		return false;
	}
}
