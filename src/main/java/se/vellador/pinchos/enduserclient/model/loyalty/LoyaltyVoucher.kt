/*
 * Describes a loyalty voucher whose type string is matched against the companion constants. Its
 * expiry and eligibility flags are not stored but recomputed from the system clock on every read.
 */
package se.vellador.pinchos.enduserclient.model.loyalty

import java.io.Serializable
import java.util.Date

data class LoyaltyVoucher(
    val id: String,
    val balance: Long,
    val originalAmount: Long,
    var useLevels: Long?,
    val expirationDate: Date?,
    val eligibleDate: Date?,
    val programName: String,
    val countryCode: String?,
    val program: LoyaltyProgram?,
    val type: String,
    val originType: String,
    val expiresSoon: Boolean
) : Serializable {
    val isPoints get() = type == POINTS
    val isLevel get() = type == LEVEL
    val isLockedPoints get() = type == LOCKED_POINTS
    /**
     * A null expirationDate means the voucher never counts as expired.
     */
    val isExpired get() = expirationDate != null && Date().after(expirationDate)
    /**
     * A null eligibleDate makes the voucher eligible at once. Date.after is strict, so a voucher
     * reads as ineligible at the exact eligible instant.
     */
    val isEligible get() = eligibleDate == null || eligibleDate != null && Date().after(eligibleDate)

    companion object {
        const val POINTS = "POINTS"
        const val LEVEL = "LEVEL"
        const val LOCKED_POINTS = "LOCKED_POINTS"
    }
}
