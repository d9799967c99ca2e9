/*
 * Maps international dialling codes, written as plain integers without a plus sign or leading
 * zeros, to two-letter region codes. getPhoneCountryCodeMap builds the whole table as a fresh
 * HashMap on every call, and getCountryCode rebuilds it for each single lookup and then takes the
 * first region of the matching entry. Nothing is cached or shared between calls, so a caller can
 * change the returned map or its arrays without affecting any later call. Some codes are shared by
 * several regions, and for those the order inside the array decides which region getCountryCode
 * reports.
 */
package se.vellador.pinchos.util;

import java.util.HashMap;
import java.util.Map;

public class PhoneCodeUtil {

	/**
	 * Returns only the first region listed for the code. Returns null when the code is unknown or
	 * its array is empty. For example, 1 gives "US", 44 gives "GB", 7 gives "RU" and 61 gives
	 * "AU".
	 */
	public static String getCountryCode(int phoneCode) {
		// The int is boxed to an Integer key for the lookup, and a code absent from the table,
		// such as 0 or a negative number, gives null here. Because the map is built again for this
		// call, a loop over many numbers repeats the full table construction each time.
		String[] phoneCountryCodeMapping = getPhoneCountryCodeMap().get(phoneCode);
		// The null test must come first: the || short-circuits, so length is read only on a
		// non-null array.
		return (phoneCountryCodeMapping == null || phoneCountryCodeMapping.length == 0) ? null : phoneCountryCodeMapping[0];
	}

	/**
	 * @return map of phone code -> country codes
	 */
	public static Map<Integer, String[]> getPhoneCountryCodeMap() {
		// Each key appears once in the table. A second put for the same code would silently
		// replace the earlier array, so a region that shares a code must be added to the existing
		// array, not given a new put. HashMap keeps no insertion order, so iterating the result
		// does not follow the order written below.
		Map<Integer, String[]> phoneCodes = new HashMap<>();
		// Single-region entries still use a one-element array, so every value has the same shape
		// and index 0 is present for getCountryCode.
		phoneCodes.put(93, new String[] {"AF"});
		phoneCodes.put(355, new String[] {"AL"});
		phoneCodes.put(213, new String[] {"DZ"});
		phoneCodes.put(376, new String[] {"AD"});
		phoneCodes.put(244, new String[] {"AO"});
		phoneCodes.put(672, new String[] {"AQ"});
		phoneCodes.put(54, new String[] {"AR"});
		phoneCodes.put(374, new String[] {"AM"});
		phoneCodes.put(297, new String[] {"AW"});
		phoneCodes.put(43, new String[] {"AT"});
		phoneCodes.put(994, new String[] {"AZ"});
		phoneCodes.put(973, new String[] {"BH"});
		phoneCodes.put(880, new String[] {"BD"});
		phoneCodes.put(375, new String[] {"BY"});
		phoneCodes.put(32, new String[] {"BE"});
		phoneCodes.put(501, new String[] {"BZ"});
		phoneCodes.put(229, new String[] {"BJ"});
		phoneCodes.put(975, new String[] {"BT"});
		phoneCodes.put(591, new String[] {"BO"});
		phoneCodes.put(387, new String[] {"BA"});
		phoneCodes.put(267, new String[] {"BW"});
		phoneCodes.put(55, new String[] {"BR"});
		phoneCodes.put(673, new String[] {"BN"});
		phoneCodes.put(359, new String[] {"BG"});
		phoneCodes.put(226, new String[] {"BF"});
		phoneCodes.put(95, new String[] {"MM"});
		phoneCodes.put(257, new String[] {"BI"});
		phoneCodes.put(855, new String[] {"KH"});
		phoneCodes.put(237, new String[] {"CM"});
		phoneCodes.put(238, new String[] {"CV"});
		phoneCodes.put(236, new String[] {"CF"});
		phoneCodes.put(235, new String[] {"TD"});
		phoneCodes.put(56, new String[] {"CL"});
		phoneCodes.put(86, new String[] {"CN"});
		// Index 0 is what getCountryCode returns, so 61 resolves to "AU" rather than "CX" or "CC".
		phoneCodes.put(61, new String[] {"AU", "CX", "CC"});
		phoneCodes.put(57, new String[] {"CO"});
		phoneCodes.put(592, new String[] {"GY"});
		phoneCodes.put(509, new String[] {"HT"});
		phoneCodes.put(504, new String[] {"HN"});
		phoneCodes.put(852, new String[] {"HK"});
		phoneCodes.put(36, new String[] {"HU"});
		phoneCodes.put(91, new String[] {"IN"});
		phoneCodes.put(62, new String[] {"ID"});
		phoneCodes.put(98, new String[] {"IR"});
		phoneCodes.put(964, new String[] {"IQ"});
		phoneCodes.put(353, new String[] {"IE"});
		phoneCodes.put(972, new String[] {"IL"});
		phoneCodes.put(225, new String[] {"CI"});
		phoneCodes.put(81, new String[] {"JP"});
		phoneCodes.put(962, new String[] {"JO"});
		phoneCodes.put(254, new String[] {"KE"});
		phoneCodes.put(686, new String[] {"KI"});
		phoneCodes.put(965, new String[] {"KW"});
		phoneCodes.put(996, new String[] {"KG"});
		phoneCodes.put(856, new String[] {"LA"});
		phoneCodes.put(371, new String[] {"LV"});
		phoneCodes.put(961, new String[] {"LB"});
		phoneCodes.put(266, new String[] {"LS"});
		phoneCodes.put(231, new String[] {"LR"});
		phoneCodes.put(218, new String[] {"LY"});
		phoneCodes.put(423, new String[] {"LI"});
		phoneCodes.put(370, new String[] {"LT"});
		phoneCodes.put(352, new String[] {"LU"});
		phoneCodes.put(853, new String[] {"MO"});
		phoneCodes.put(389, new String[] {"MK"});
		phoneCodes.put(261, new String[] {"MG"});
		phoneCodes.put(265, new String[] {"MW"});
		phoneCodes.put(60, new String[] {"MY"});
		phoneCodes.put(960, new String[] {"MV"});
		phoneCodes.put(223, new String[] {"ML"});
		phoneCodes.put(356, new String[] {"MT"});
		phoneCodes.put(692, new String[] {"MH"});
		phoneCodes.put(222, new String[] {"MR"});
		phoneCodes.put(230, new String[] {"MU"});
		phoneCodes.put(262, new String[] {"YT"});
		phoneCodes.put(52, new String[] {"MX"});
		phoneCodes.put(691, new String[] {"FM"});
		phoneCodes.put(373, new String[] {"MD"});
		phoneCodes.put(377, new String[] {"MC"});
		phoneCodes.put(976, new String[] {"MN"});
		phoneCodes.put(382, new String[] {"ME"});
		phoneCodes.put(212, new String[] {"MA"});
		phoneCodes.put(258, new String[] {"MZ"});
		phoneCodes.put(264, new String[] {"NA"});
		phoneCodes.put(674, new String[] {"NR"});
		phoneCodes.put(977, new String[] {"NP"});
		phoneCodes.put(31, new String[] {"NL"});
		phoneCodes.put(599, new String[] {"AN"});
		phoneCodes.put(687, new String[] {"NC"});
		phoneCodes.put(64, new String[] {"NZ"});
		phoneCodes.put(505, new String[] {"NI"});
		phoneCodes.put(227, new String[] {"NE"});
		phoneCodes.put(234, new String[] {"NG"});
		phoneCodes.put(683, new String[] {"NU"});
		phoneCodes.put(850, new String[] {"KP"});
		phoneCodes.put(47, new String[] {"NO"});
		phoneCodes.put(968, new String[] {"OM"});
		phoneCodes.put(92, new String[] {"PK"});
		phoneCodes.put(680, new String[] {"PW"});
		phoneCodes.put(507, new String[] {"PA"});
		phoneCodes.put(675, new String[] {"PG"});
		phoneCodes.put(595, new String[] {"PY"});
		phoneCodes.put(51, new String[] {"PE"});
		phoneCodes.put(63, new String[] {"PH"});
		phoneCodes.put(870, new String[] {"PN"});
		phoneCodes.put(48, new String[] {"PL"});
		phoneCodes.put(351, new String[] {"PT"});
		// Three regions share code 1, and getCountryCode only ever returns the first, so "PR" and
		// "CA" are reachable only by reading the arrays of the full map. Reordering this array
		// changes what getCountryCode returns for code 1.
		phoneCodes.put(1, new String[] {"US", "PR", "CA"});
		phoneCodes.put(974, new String[] {"QA"});
		phoneCodes.put(40, new String[] {"RO"});
		// Code 7 also lists "KZ" after "RU". A caller that needs the second region must read the
		// array from getPhoneCountryCodeMap, because getCountryCode stops at index 0.
		phoneCodes.put(7, new String[] {"RU", "KZ"});
		phoneCodes.put(250, new String[] {"RW"});
		phoneCodes.put(590, new String[] {"BL"});
		phoneCodes.put(685, new String[] {"WS"});
		phoneCodes.put(378, new String[] {"SM"});
		phoneCodes.put(239, new String[] {"ST"});
		phoneCodes.put(966, new String[] {"SA"});
		phoneCodes.put(221, new String[] {"SN"});
		phoneCodes.put(381, new String[] {"RS"});
		phoneCodes.put(248, new String[] {"SC"});
		phoneCodes.put(232, new String[] {"SL"});
		phoneCodes.put(65, new String[] {"SG"});
		phoneCodes.put(421, new String[] {"SK"});
		phoneCodes.put(386, new String[] {"SI"});
		phoneCodes.put(677, new String[] {"SB"});
		phoneCodes.put(252, new String[] {"SO"});
		phoneCodes.put(27, new String[] {"ZA"});
		phoneCodes.put(82, new String[] {"KR"});
		phoneCodes.put(34, new String[] {"ES"});
		phoneCodes.put(94, new String[] {"LK"});
		phoneCodes.put(290, new String[] {"SH"});
		phoneCodes.put(508, new String[] {"PM"});
		phoneCodes.put(249, new String[] {"SD"});
		phoneCodes.put(597, new String[] {"SR"});
		phoneCodes.put(268, new String[] {"SZ"});
		phoneCodes.put(46, new String[] {"SE"});
		phoneCodes.put(41, new String[] {"CH"});
		phoneCodes.put(963, new String[] {"SY"});
		phoneCodes.put(886, new String[] {"TW"});
		phoneCodes.put(992, new String[] {"TJ"});
		phoneCodes.put(255, new String[] {"TZ"});
		phoneCodes.put(66, new String[] {"TH"});
		phoneCodes.put(228, new String[] {"TG"});
		phoneCodes.put(690, new String[] {"TK"});
		phoneCodes.put(676, new String[] {"TO"});
		phoneCodes.put(216, new String[] {"TN"});
		phoneCodes.put(90, new String[] {"TR"});
		phoneCodes.put(993, new String[] {"TM"});
		phoneCodes.put(688, new String[] {"TV"});
		phoneCodes.put(971, new String[] {"AE"});
		phoneCodes.put(256, new String[] {"UG"});
		// As with 1 and 7, "IM" sits behind "GB" and is never the result of getCountryCode(44).
		phoneCodes.put(44, new String[] {"GB", "IM"});
		phoneCodes.put(380, new String[] {"UA"});
		phoneCodes.put(598, new String[] {"UY"});
		phoneCodes.put(998, new String[] {"UZ"});
		phoneCodes.put(678, new String[] {"VU"});
		// getCountryCode(39) gives "IT", and "VA" is visible only through the map.
		phoneCodes.put(39, new String[] {"IT", "VA"});
		phoneCodes.put(58, new String[] {"VE"});
		phoneCodes.put(84, new String[] {"VN"});
		phoneCodes.put(681, new String[] {"WF"});
		phoneCodes.put(967, new String[] {"YE"});
		phoneCodes.put(260, new String[] {"ZM"});
		phoneCodes.put(263, new String[] {"ZW"});
		phoneCodes.put(269, new String[] {"KM"});
		phoneCodes.put(242, new String[] {"CG"});
		phoneCodes.put(243, new String[] {"CD"});
		phoneCodes.put(682, new String[] {"CK"});
		phoneCodes.put(506, new String[] {"CR"});
		phoneCodes.put(385, new String[] {"HR"});
		phoneCodes.put(53, new String[] {"CU"});
		phoneCodes.put(357, new String[] {"CY"});
		phoneCodes.put(420, new String[] {"CZ"});
		phoneCodes.put(45, new String[] {"DK"});
		phoneCodes.put(253, new String[] {"DJ"});
		phoneCodes.put(670, new String[] {"TL"});
		phoneCodes.put(593, new String[] {"EC"});
		phoneCodes.put(20, new String[] {"EG"});
		phoneCodes.put(503, new String[] {"SV"});
		phoneCodes.put(240, new String[] {"GQ"});
		phoneCodes.put(291, new String[] {"ER"});
		phoneCodes.put(372, new String[] {"EE"});
		phoneCodes.put(251, new String[] {"ET"});
		phoneCodes.put(500, new String[] {"FK"});
		phoneCodes.put(298, new String[] {"FO"});
		phoneCodes.put(679, new String[] {"FJ"});
		phoneCodes.put(358, new String[] {"FI"});
		phoneCodes.put(33, new String[] {"FR"});
		phoneCodes.put(689, new String[] {"PF"});
		phoneCodes.put(241, new String[] {"GA"});
		phoneCodes.put(220, new String[] {"GM"});
		phoneCodes.put(995, new String[] {"GE"});
		phoneCodes.put(49, new String[] {"DE"});
		phoneCodes.put(233, new String[] {"GH"});
		phoneCodes.put(350, new String[] {"GI"});
		phoneCodes.put(30, new String[] {"GR"});
		phoneCodes.put(299, new String[] {"GL"});
		phoneCodes.put(502, new String[] {"GT"});
		phoneCodes.put(224, new String[] {"GN"});
		phoneCodes.put(245, new String[] {"GW"});
		// Finding the code for a region means scanning every value array, because regions appear
		// only inside arrays and never as keys; for example, "CA" is found only in the array under
		// key 1.
		return phoneCodes;
	}
}
