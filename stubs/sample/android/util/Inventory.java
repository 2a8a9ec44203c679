package sample.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play billing helper's inventory: owned purchases and known SKU details.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /**
     * Key passed separately; the billing helper uses the details' own SKU.
     */
    void addSkuDetails(String sku, SkuDetails details) {
        mSkuDetails.put(sku, details);
    }
}
