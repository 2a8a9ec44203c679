package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK's item data response: the items found and the
 * SKUs that are not available.
 */
public class ItemDataResponse {

    public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

    private final ItemDataRequestStatus mStatus;
    private final Set<String> mUnavailableSkus;
    private final Map<String, Item> mItemData;

    public ItemDataResponse(ItemDataRequestStatus status, Set<String> unavailableSkus,
                            Map<String, Item> itemData) {
        mStatus = status;
        mUnavailableSkus = unavailableSkus;
        mItemData = itemData;
    }

    public ItemDataRequestStatus getItemDataRequestStatus() {
        return mStatus;
    }

    public Set<String> getUnavailableSkus() {
        return mUnavailableSkus;
    }

    public Map<String, Item> getItemData() {
        return mItemData;
    }
}
