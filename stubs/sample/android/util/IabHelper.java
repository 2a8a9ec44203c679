package sample.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play in-app billing helper: a local store that answers on the main thread.
 * By default nothing is owned, no price is known and purchase flows fail; only the static test
 * hooks change that.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static boolean sServiceAvailable = true;
    private static final Map<String, String> sPrices = new HashMap<String, String>();
    private static final Set<String> sPurchased = new HashSet<String>();

    public static void setServiceAvailable(boolean available) {
        sServiceAvailable = available;
    }

    public static void setPrice(String sku, String price) {
        sPrices.put(sku, price);
    }

    public static void setPurchased(String sku) {
        sPurchased.add(sku);
    }

    public static void reset() {
        sServiceAvailable = true;
        sPrices.clear();
        sPurchased.clear();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;
    private boolean mDisposed;
    private int mRequestCode;
    private String mPurchaseSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Both arguments are ignored here; the sample helper keeps the context to bind the billing
     * service and the key to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                mSetupDone = sServiceAvailable;
                listener.onIabSetupFinished(mSetupDone ? new IabResult(0, "Setup successful.")
                        : new IabResult(3, "Billing service unavailable on device."));
            }
        });
    }

    /**
     * This stub does not check at call time that setup finished or that the helper is not
     * disposed; the sample helper throws IllegalStateException in those cases.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                Inventory inventory = new Inventory();
                for (String sku : sPurchased) inventory.addPurchase(new Purchase(sku));
                if (querySkuDetails && moreSkus != null) {
                    for (String sku : moreSkus) {
                        if (sPrices.containsKey(sku)) {
                            inventory.addSkuDetails(sku, new SkuDetails(sPrices.get(sku)));
                        }
                    }
                }
                listener.onQueryInventoryFinished(
                        new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    // no store screen exists, so the flow's result is handed straight back on the main thread
    public void launchPurchaseFlow(Activity act, final String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        mRequestCode = requestCode;
        mPurchaseSku = sku;
        mPurchaseListener = listener;
        mHandler.post(new Runnable() {
            public void run() {
                int resultCode = sPurchased.contains(sku)
                        ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                handleActivityResult(requestCode, resultCode, null);
            }
        });
    }

    /**
     * The data intent is ignored, so a null intent still succeeds with RESULT_OK; the sample
     * helper reports a null intent as a bad response instead.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_OK && sPurchased.contains(mPurchaseSku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(mPurchaseSku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled."), null);
        }
        return true;
    }

    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
    }
}
