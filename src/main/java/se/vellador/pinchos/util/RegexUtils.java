package se.vellador.pinchos.util;

import android.util.Log;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexUtils {

	/**
	 * @param regexString is the regex pattern, matched case-insensitively
	 * @param value is the string you want to match to the regex pattern
	 * @return true if the value matches the regex pattern; false if either is null or the pattern is invalid
	 */
	public static boolean match(String regexString, String value) {
		if (regexString == null || value == null) { return false; }
		try {
			// The pattern is compiled on every call. matches() needs the whole value to match, not
			// just a substring.
			Pattern pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
			if (pattern != null) {
				boolean matches = pattern.matcher(value).matches();
				// Logs the checked value itself on every call.
				Log.d("FORM", value + " matches " + regexString + " : " + matches);
				return matches;
			}
		} catch (PatternSyntaxException e) {
			return false;
		}
		return false;
	}
}
