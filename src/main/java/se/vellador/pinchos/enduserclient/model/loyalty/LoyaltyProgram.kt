/*
 * Describes a loyalty program with its level count and its point and level conversion rates.
 */
package se.vellador.pinchos.enduserclient.model.loyalty

import java.io.Serializable

data class LoyaltyProgram(
    val name: String,
    val countryCode: String?,
    val maxLevels: Int,
    val currencyCode: String?,
    val pointsToLevelRate: Int,
    val centToPointsRate: Double,
    val infoUrl: String?
) : Serializable {

    /**
     * This is only another name for infoUrl, so it is null whenever infoUrl is.
     */
    val link: String? get() = infoUrl

    companion object {
        const val THE_CIRCUS = "theCircus"
    }
}
