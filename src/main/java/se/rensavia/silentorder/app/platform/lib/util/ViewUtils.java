package se.rensavia.silentorder.app.platform.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for code that has no context at hand. init must run first, when
 * the application starts.
 */
public class ViewUtils {

	private static DisplayMetrics displayMetrics;

	public static void init(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Example: at density 2.0, 16dp gives 32px.
	 */
	public static int fromDpToPixels(int dp) {
		return Math.round(dp * displayMetrics.density);
	}

	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}
}
