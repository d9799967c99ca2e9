package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * One line of an invoice. The app sends productId and units; the server's answer adds the product,
 * the sum and any discount. Part of Invoice, so Serializable.
 */
public class OrderLine implements Serializable {

    /**
     * Discount type of lines paid with loyalty vouchers.
     */
    public static final String LOYALTY = "LOYALTY";

    private String productId;
    private double units;
    private Money sum;
    private Money discountSum;
    private Product product;
    private Discount discount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getUnits() {
        return units;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public Money getSum() {
        return sum;
    }

    public Money getDiscountSum() {
        return discountSum;
    }

    public Product getProduct() {
        return product;
    }

    public Discount getDiscount() {
        return discount;
    }

    public static class Product implements Serializable {
        private String name;
        private String description;
        private boolean loyalty;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * True when the product can be paid with loyalty vouchers.
         */
        public boolean eligibleForLoyalty() {
            return loyalty;
        }
    }

    /**
     * percent is a fraction: 0.25 means 25%.
     */
    public static class Discount implements Serializable {
        private String type;
        private int units;
        private double percent;

        public String getType() {
            return type;
        }

        public int getUnits() {
            return units;
        }

        public double getPercent() {
            return percent;
        }
    }
}
