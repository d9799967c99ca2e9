package se.rensavia.silentorder.clientcommon;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.model.adapter.SOProduct;

/**
 * The error body the servers send with a failed call. code is one of the SOErrorEnum codes; meta
 * lists the products an order failed on.
 */
public class SOError {

    private int code;
    private String message;
    private int httpStatus;
    private MetaData meta;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public MetaData getMeta() {
        return meta;
    }

    /**
     * Throws IllegalArgumentException for a code SOErrorEnum does not know.
     */
    public SOErrorEnum toEnum() {
        return SOErrorEnum.fromCode(code);
    }

    /**
     * Like toEnum, but gives null for an unknown code.
     */
    public SOErrorEnum getErrorCode() {
        try {
            return toEnum();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "SOError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", httpStatus=" + httpStatus +
                '}';
    }

    public static class MetaData {
        private List<SOProduct> outOfStock;
        private List<SOProduct> inactive;
        private List<MissingProduct> missing;

        public List<SOProduct> getOutOfStock() {
            return outOfStock;
        }

        public List<SOProduct> getInactive() {
            return inactive;
        }

        public List<MissingProduct> getMissing() {
            return missing;
        }
    }

    /**
     * A product the order named that the venue does not have; only its id is known.
     */
    public static class MissingProduct {
        private String id;

        public String getId() {
            return id;
        }
    }
}
