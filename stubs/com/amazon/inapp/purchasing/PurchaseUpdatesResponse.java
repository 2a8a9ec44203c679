package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's purchase updates response (never sent here).
 */
public class PurchaseUpdatesResponse {
}
