package sample.android.util;

/**
 * Stand-in for the Play billing helper's SKU details: the display price.
 */
public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
