// Play Billing stand-in (see BillingClient): a purchase as the store reports it. The stand-in
// store never makes one.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final List<String> skus;
    private final int purchaseState;
    private final long purchaseTime;
    private final boolean autoRenewing;
    private final boolean acknowledged;
    private final String purchaseToken;

    Purchase(List<String> skus, int purchaseState, long purchaseTime, boolean autoRenewing, boolean acknowledged, String purchaseToken) {
        this.skus = skus;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
