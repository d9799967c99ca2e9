/*
 * Describes one versioned policy document with a type string and optional accepted and showUser
 * flags. The flags are read through helpers that turn null into false, and the type is matched
 * against the companion constants. Serializable lets Java serialization write whole instances.
 */
package se.vellador.pinchos.enduserclient.model

import java.io.Serializable
import java.util.Date

data class Policy(
    val version: Int,
    val url: String,
    var notes: String,
    val publishedAt: Date,
    val title: String,
    val policyType: String,
    val severity: String,
    val accepted: Boolean?,
    val showUser: Boolean?
) : Serializable {

    /**
     * A null showUser reads as false here, and isAccepted does the same for a null accepted.
     */
    fun showUser(): Boolean = showUser ?: false

    fun isAccepted(): Boolean = accepted ?: false

    /**
     * Each type check is an exact, case-sensitive string match, so a type outside the five
     * constants makes all of them return false.
     */
    fun isPrivacyPolicy(): Boolean = policyType == PRIVACY_POLICY

    fun isCookiePolicy(): Boolean = policyType == COOKIE_POLICY

    fun isGeneralTerms(): Boolean = policyType == GENERAL_TERMS

    fun isMemberTerms(): Boolean = policyType == MEMBER_TERMS

    fun isGiftCardTerms(): Boolean = policyType == GIFTCARD_TERMS

    companion object {

        const val PRIVACY_POLICY = "PRIVACY_POLICY"

        const val COOKIE_POLICY = "COOKIE_POLICY"

        const val GENERAL_TERMS = "GENERAL_TERMS"

        const val MEMBER_TERMS = "MEMBER_TERMS"

        const val GIFTCARD_TERMS = "GIFTCARD_TERMS"
    }
}
