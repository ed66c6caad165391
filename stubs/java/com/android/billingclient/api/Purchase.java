// Stand-in for a Play store purchase: its data as JSON, signed SHA1withRSA with the stand-in
// store's own key, as Google Play signs purchases.
package com.android.billingclient.api;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    private static KeyPair storeKey;
    private final String orderId = "GPA." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String accountId;
    private final String originalJson;
    private final String signature;

    Purchase(String packageName, BillingFlowParams params) throws Exception {
        accountId = params.accountId;
        originalJson = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", packageName)
                .put("productId", params.skuDetails.getSku())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", purchaseToken)
                .put("obfuscatedAccountId", accountId)
                .put("obfuscatedProfileId", params.profileId)
                .put("acknowledged", false)
                .toString();
        if (storeKey == null) {
            storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKey.getPrivate());
        signer.update(originalJson.getBytes("UTF-8"));
        signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(accountId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
