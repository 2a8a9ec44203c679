package com.amazon.inapp.purchasing;

import android.app.Activity;
import android.util.Log;

import com.melvolor.MainActivity;
import com.melvolor.UserDetails;

import java.util.Map;

/**
 * Receives Amazon in-app purchasing callbacks and updates the user's pro status.
 */
public class AmazonPurchasingObserver extends BasePurchasingObserver {

    /**
     * Tag for logging to Logcat.
     */
    private static final String TAG = "IAPPurchasingObserver";

    /**
     * Whether the current observer is running in Live or Sandbox mode.
     */
    private boolean rvsProductionMode = false;

    /**
     * Associates a userID with the broadcast.
     */
    private String currentUserID = null;

    /**
     * Constructor for the AmazonPurchasingObserver.
     *
     * @param iapActivity
     */
    public AmazonPurchasingObserver(final Activity iapActivity) {
        super(iapActivity);
    }

    public void onSDKAvailable(final boolean isSandboxMode) {
        /**
         * Production mode is the opposite of sandbox mode.
         */
        rvsProductionMode = !isSandboxMode;
    }

    /**
     * <p>
     * Called after a getUserId call.
     *
     * @param getUserIdResponse response for a getUserId request
     */
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        if (getUserIdResponse.getUserIdRequestStatus() ==
            GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            this.currentUserID = getUserIdResponse.getUserId();
        }
    }

    /**
     * <p>
     * Called after a getItemData call. Stores the item data for the pro SKU
     * and logs the requested SKUs.
     *
     * @param itemDataResponse response to an itemDataRequest
     */
    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        switch (itemDataResponse.getItemDataRequestStatus()) {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // Skus that you can not be purchased will be here.
                for (final String s : itemDataResponse
                    .getUnavailableSkus()) {
                    Log.v(TAG, "Unavailable SKU:" + s);
                }
            case SUCCESSFUL:
                final Map<String, Item> catalog = itemDataResponse.getItemData();
                for (String key:catalog.keySet()) {
                    final Item i = catalog.get(key);
                    if (i.getSku().equals(UserDetails.getProSku(getContext()))) {
                        UserDetails.setProAmazonItem(i);
                    }
                    Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
                }
                break;
            case FAILED:
                Log.v(TAG, "ItemDataRequestStatus: FAILED");
                break;
        }
    }

    /**
     * <p>
     * Called after a purchase request. It also provides the receipt that
     * describes the item and purchase status.
     *
     * @param purchaseResponse response to a purchase request
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final PurchaseResponse.PurchaseRequestStatus status = purchaseResponse
            .getPurchaseRequestStatus();
        if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            final Receipt receipt = purchaseResponse.getReceipt();
            final String itemSku = receipt.getSku();
            final String itemPurchaseToken = receipt.getPurchaseToken();
            if (itemSku.equals(UserDetails.getProSku(getContext()))) {
                UserDetails.setProUser(getContext(), true);
            }
        } else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
            UserDetails.setProUser(getContext(), true);
        }
        // the drawer and the upsell screen follow a purchase that made the user pro
        ((MainActivity) getContext()).updateUIFromAmazonPurchase();
    }

    /**
     * <p>
     * Called after an updatePurchases request.
     *
     * @param purchaseUpdatesResponse reponse for an updatePurchases request
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        super.onPurchaseUpdatesResponse(purchaseUpdatesResponse);
    }

    /**
     * Gets the persisted offset.
     *
     * @return The persisted offset.
     */
    private Offset getPersistedOffset() {
        return Offset.BEGINNING;
    }
}
