package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's user id response.
 */
public class GetUserIdResponse {

    /**
     * Only SUCCESSFUL exists in this stub; the Amazon SDK's enum also has FAILED.
     */
    public enum GetUserIdRequestStatus { SUCCESSFUL }

    private final GetUserIdRequestStatus mStatus;
    private final String mUserId;

    public GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
        mStatus = status;
        mUserId = userId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return mStatus;
    }

    public String getUserId() {
        return mUserId;
    }
}
