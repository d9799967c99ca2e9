package se.vellador.pinchos.util;

/**
 * Allows for a more finegraded on back pressed behaviour
 */
public interface OnBackPressedListener {

	/**
	 * Listener for back button pressed
	 */
	void onBackPressed();

	/**
	 * Back is possible
	 */
	boolean canGoBack();
}
