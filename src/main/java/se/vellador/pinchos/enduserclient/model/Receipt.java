/*
 * Holds a serializable receipt with public fields. The JSON key "href" maps to url, and a receipt
 * number of -1 marks the receipt as pending.
 */
package se.vellador.pinchos.enduserclient.model;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.Date;

public class Receipt implements Serializable {
    public String id;
    public String userId;
    public int receiptNumber;
    public Date created;
    public Date modified;
    public String orderId;
    public String venueName;

    @Json(name = "href")
    public String url;

    /**
     * -1 is the pending sentinel. An unset int is 0, so a receipt with no number is not pending.
     */
    public boolean isPending() {
        return this.receiptNumber == -1;
    }

    public String getUrl() {
        return url;
    }
}
