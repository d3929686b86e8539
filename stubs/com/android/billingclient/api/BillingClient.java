// Stand-in for Google Play Billing's client (the library is not served): a store that sells nothing.
// It lists the products asked for from its catalogue (the JSON file named by the system property
// billing.catalogue, stubs/billing/catalogue.json by default), owns no purchase, and answers every
// purchase flow with BILLING_UNAVAILABLE, so no purchase ever completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            BillingResult result;
            try {
                JsonObject catalogue = readCatalogue();
                for (QueryProductDetailsParams.Product product : params.products) {
                    JsonElement entry = catalogue.get(product.productId);
                    if (entry != null && product.productType.equals(ProductType.SUBS)) {
                        found.add(new ProductDetails(product.productId, entry.getAsJsonObject()));
                    }
                }
                result = new BillingResult(BillingResponseCode.OK, "");
            } catch (IOException | RuntimeException e) {
                result = new BillingResult(BillingResponseCode.ERROR, "No catalogue: " + e.getMessage());
            }
            responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(found));
        });
    }

    /** Nothing was ever bought. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), Collections.emptyList()));
    }

    /** No purchase can be made: the flow ends unpaid, and the listener hears so. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing stand-in: purchases are not available");
        main.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.ERROR, "Billing stand-in: no such purchase")));
    }

    private static JsonObject readCatalogue() throws IOException {
        try (Reader reader = new FileReader(System.getProperty("billing.catalogue", "stubs/billing/catalogue.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
