/*
 * Fetches the user's Pinchogram list and keeps the raw response for getResult. The subset that
 * passes pinchogramHasGiftCard and myPinchogram is published two ways: on the state machine's
 * gift-card LiveData and as a Success event on the Otto bus. A null response changes nothing and
 * posts nothing.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;
import se.vellador.pinchos.pinchogram.controller.GiftCardUtils;

public class FetchMyGiftCardsTask extends AbstractApiWorker<List<Pinchogram>>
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

	private List<Pinchogram> result;

	public List<Pinchogram> getResult()
	{
		return result;
	}

	public FetchMyGiftCardsTask()
	{
		super(Pinchogram.class, (Class<List<Pinchogram>>) (Class) List.class, "pinchograms", -1);
		ObjectGraphHelper.inject(this);
	}

	@Override
	public List<Pinchogram> doInBackgroundImpl() throws IOException
	{
		return ClientProvider.client().create(PinchogramsInterface.class).getMyPinchograms().execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<Pinchogram> response)
	{
		if (response == null)
			return;

		// result holds the unfiltered response, not only the gift cards.
		result = response;
		List<Pinchogram>  giftCards = GiftCardUtils.filter(result, GiftCardUtils.pinchogramHasGiftCard, GiftCardUtils.myPinchogram);
		// postValue hands the list to the main thread later, so LiveData observers may receive it
		// after the Success subscribers that Otto calls during post.
		Platform.getStateMachine().getGiftCardsLiveData().postValue(giftCards);
		bus.post(new Success(giftCards));
	}

	@Override
	public boolean onError( ComErrorException e )
	{
		return false;
	}
}
