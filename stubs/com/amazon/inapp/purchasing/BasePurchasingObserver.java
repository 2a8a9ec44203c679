package com.amazon.inapp.purchasing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Amazon in-app purchasing SDK's observer base: holds the activity and has
 * empty callbacks for subclasses to override.
 */
public class BasePurchasingObserver {

    private final Context mContext;

    public BasePurchasingObserver(Activity activity) {
        mContext = activity;
    }

    public Context getContext() {
        return mContext;
    }

    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
    }

    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
    }

    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
    }
}
