/*
 * Fetches the user's loyalty vouchers and sorts them into level vouchers, point vouchers and a
 * summed locked-points balance. The resulting LoyaltyInfo is stored in the state machine. With
 * forceRefresh set, -1 is passed to AbstractApiWorker in place of stdCacheAge.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;
import se.vellador.pinchos.enduserclient.routes.LoyaltyVouchersInterface;

public class FetchLoyaltyInfo extends AbstractApiWorker<LoyaltyInfo>
{
	@Inject protected Bus bus;

	public FetchLoyaltyInfo(boolean forceRefresh)
	{
		super(LoyaltyInfo.class, forceRefresh ? -1 : stdCacheAge);
		ObjectGraphHelper.inject(this);
	}

	@Override public LoyaltyInfo doInBackgroundImpl() throws IOException
	{
		List<LoyaltyVoucher> result = ClientProvider.client().create(LoyaltyVouchersInterface.class)
				.getLoyaltyVouchers(null, true, true).execute().body();

		// A null body returns a null result rather than an empty LoyaltyInfo.
		if (result == null)
			return null;

		List<LoyaltyVoucher> levels = new ArrayList<>();
		List<LoyaltyVoucher> points = new ArrayList<>();
		int lockedPointsBalance = 0;
		// Checks run in the order level, points, locked points, so each voucher goes only into the
		// first bucket it matches. For example, level A, points B, locked 5 and locked 3 give
		// levels [A], points [B] and a balance of 8. A voucher that matches none of the three is
		// dropped.
		for (LoyaltyVoucher v : result)
		{
			if (v.isLevel())
			{
				levels.add(v);
				continue;
			}
			else if (v.isPoints())
			{
				points.add(v);
				continue;
			}
			else if (v.isLockedPoints())
			{
				lockedPointsBalance += v.getBalance();
			}
		}

		return new LoyaltyInfo(levels, points, lockedPointsBalance);
	}

	@Override
	public void onPostExecuteImpl( LoyaltyInfo loyaltyInfo )
	{
		Platform.getStateMachine().setLoyaltyInfo(loyaltyInfo);
	}

	@Override public boolean onError( ComErrorException e )
	{
		return false;
	}
}
