package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK's manager: a local store that answers the
 * registered observer on the main thread. By default every SKU is unavailable and purchases fail;
 * only the static test hooks change that.
 */
public class PurchasingManager {

    private static final String USER_ID = "local-user";

    private static BasePurchasingObserver sObserver;
    private static int sRequestId;
    private static final Map<String, Item> sItems = new HashMap<String, Item>();
    private static final Set<String> sPurchasable = new HashSet<String>();
    private static final Set<String> sEntitled = new HashSet<String>();

    /**
     * This test hook has no SDK counterpart: item data requests answer from this map, where the
     * SDK asks the Appstore catalog.
     */
    public static void setItem(Item item) {
        sItems.put(item.getSku(), item);
    }

    public static void setPurchasable(String sku) {
        sPurchasable.add(sku);
    }

    public static void reset() {
        sObserver = null;
        sItems.clear();
        sPurchasable.clear();
        sEntitled.clear();
    }

    public static void registerObserver(BasePurchasingObserver observer) {
        sObserver = observer;
    }

    /**
     * This stub always answers SUCCESSFUL with one fixed id, whereas the SDK's user id request can
     * also fail.
     */
    public static String initiateGetUserIdRequest() {
        final BasePurchasingObserver observer = sObserver;
        post(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(
                        GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
            }
        });
        return nextRequestId();
    }

    /**
     * A SKU missing from the map is only reported as unavailable; this stub never sends the FAILED
     * status that the SDK can.
     */
    public static String initiateItemDataRequest(Set<String> skus) {
        final BasePurchasingObserver observer = sObserver;
        final Map<String, Item> items = new HashMap<String, Item>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            if (sItems.containsKey(sku)) {
                items.put(sku, sItems.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        post(new Runnable() {
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(unavailable.isEmpty()
                        ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
                        : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
                        unavailable, items));
            }
        });
        return nextRequestId();
    }

    // a purchasable SKU succeeds once and is then entitled; anything else fails
    public static String initiatePurchaseRequest(final String sku) {
        final BasePurchasingObserver observer = sObserver;
        final String requestId = nextRequestId();
        post(new Runnable() {
            public void run() {
                PurchaseResponse.PurchaseRequestStatus status;
                Receipt receipt = null;
                if (sEntitled.contains(sku)) {
                    status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
                } else if (sPurchasable.remove(sku)) {
                    sEntitled.add(sku);
                    status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
                    receipt = new Receipt(sku, "token-" + requestId);
                } else {
                    status = PurchaseResponse.PurchaseRequestStatus.FAILED;
                }
                observer.onPurchaseResponse(new PurchaseResponse(status, receipt));
            }
        });
        return requestId;
    }

    private static String nextRequestId() {
        return String.valueOf(++sRequestId);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
