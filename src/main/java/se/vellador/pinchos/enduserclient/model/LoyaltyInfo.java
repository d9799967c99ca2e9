/*
 * Keeps a member's loyalty vouchers in two lists, levels and points, plus a locked points count.
 * It derives level totals by checking each voucher's eligible and expired flags. Every method that
 * reads a list treats a null list as empty, so the sums give 0 and the map comes back empty.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;

public class LoyaltyInfo
{
    private List<LoyaltyVoucher> levels;
    private List<LoyaltyVoucher> points;
    private int lockedPoints;

    public LoyaltyInfo(List<LoyaltyVoucher> levels, List<LoyaltyVoucher> points, int lockedPoints)
    {
        this.levels = levels;
        this.points = points;
        this.lockedPoints = lockedPoints;
    }

    public List<LoyaltyVoucher> getLevels()
    {
        return levels;
    }

    /**
     * Counts every level voucher whatever its flags, so an eligible but expired voucher counts
     * here but in neither available nor pending; balances 10 eligible, 5 eligible and expired and
     * 3 not eligible give 18 total, 10 available and 3 pending.
     */
    public long getTotalLevels()
    {
        long total = 0;
        if (levels != null)
        {
            for (LoyaltyVoucher voucher : levels)
            {
                total += voucher.getBalance();
            }
        }
        return total;
    }

    /**
     * Sums the same vouchers as getPendingLevels, those not yet eligible, whether or not they have
     * expired.
     */
    public long getNonEligibleLevels()
    {
        long total = 0;
        if (levels != null)
        {
            for (LoyaltyVoucher voucher : levels)
            {
                if (!voucher.isEligible())
                {
                    total += voucher.getBalance();
                }
            }
        }
        return total;
    }

    /**
     * A voucher must be both eligible and not expired to count.
     */
    public long getAvailableLevels()
    {
        long total = 0;
        if (levels != null)
        {
            for (LoyaltyVoucher voucher : levels)
            {
                if (voucher.isEligible() && !voucher.isExpired())
                {
                    total += voucher.getBalance();
                }
            }
        }
        return total;
    }

    /**
     * Get the pending levels in the form of a map of Date-Long pairs, where the
     * map key is the eligible date and the value is the summed balance of the
     * non-eligible vouchers with that date
     * @return A map of Date-Long pairs
     */
    public Map<Date, Long> getPendingLevelsMap()
    {
        Map<Date, Long> map = new HashMap<Date, Long>();
        if (levels != null)
        {
            for (LoyaltyVoucher voucher : levels)
            {
                if (!voucher.isEligible())
                {
                    // Vouchers group by Date equality, the exact instant, so the same day at
                    // different times gives separate entries; a null date is stored under a null
                    // key, which HashMap allows.
                    Long count = map.get(voucher.getEligibleDate());
                    map.put(voucher.getEligibleDate(), count == null ? voucher.getBalance() : count + voucher.getBalance());
                }
            }
        }

        return map;
    }

    public long getPendingLevels()
    {
        long total = 0;
        if (levels != null)
        {
            for (LoyaltyVoucher voucher : levels)
            {
                if (!voucher.isEligible())
                {
                    total += voucher.getBalance();
                }
            }
        }
        return total;
    }

    /**
     * Checks the points list, not levels, and returns at the first voucher that is not eligible.
     */
    public boolean hasPendingPoints()
    {
        if (points != null)
        {
            for (LoyaltyVoucher voucher : points)
            {
                if (!voucher.isEligible())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public int getLockedPoints()
    {
        return lockedPoints;
    }

    public List<LoyaltyVoucher> getPoints()
    {
        return points;
    }

    /**
     * A null code returns the stored list itself, possibly null; any other code returns a new,
     * never-null list.
     */
    public List<LoyaltyVoucher> getPoints(String countryCode)
    {
        if (countryCode == null)
        {
            return points;
        }

        List<LoyaltyVoucher> pointsByCountry = new ArrayList<>();
        if (points != null)
        {
            for (LoyaltyVoucher point : points)
            {
                // Vouchers with no country code match every country, and the match is
                // case-sensitive.
                if (point.getCountryCode() == null || point.getCountryCode().equals(countryCode))
                {
                    pointsByCountry.add(point);
                }
            }
        }


        return pointsByCountry;
    }
}
