package sample.android.util;

/**
 * Stand-in for the Play billing helper's purchase record: the SKU bought.
 */
public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
