package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's purchase response: a status and, on success,
 * the receipt.
 */
public class PurchaseResponse {

    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, ALREADY_ENTITLED }

    private final PurchaseRequestStatus mStatus;
    private final Receipt mReceipt;

    public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
        mStatus = status;
        mReceipt = receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return mStatus;
    }

    public Receipt getReceipt() {
        return mReceipt;
    }
}
