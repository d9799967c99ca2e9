/*
 * Contract for showing the post-pay flow and setting its merchant title and receipt URL.
 */
package se.vellador.pinchos.fragment.postpay;

public interface PostPayControllerInterface {
	void show(boolean showLandingPage, String receiptUrl, final String npsOverride);

	void setReceipt(String merchantTitle, String receiptUrl);
}
