/*
 * Adds no behavior to FetchVenueTask; it only offers one constructor that leaves the pickup
 * location null and one that passes it through.
 */
package se.rensavia.silentorder.app.platform.lib.com;

public class FetchAssortmentTask extends FetchVenueTask
{
	public FetchAssortmentTask( String venueId, boolean forceRefresh )
	{
		this(venueId, null, forceRefresh);
	}

	public FetchAssortmentTask( String venueId, String pickupLocationId, boolean forceRefresh )
	{
		super(venueId, pickupLocationId, forceRefresh);
	}
}
