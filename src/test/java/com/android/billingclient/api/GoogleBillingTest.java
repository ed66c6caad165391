/*
 * Drives GoogleBilling against the test billing client and reads the replies it sends to JS as
 * NATIVE_IAB_CB events. A test adds a product, can mark the next purchase as paid, calls
 * GoogleBilling, and then runs the main looper with Launcher.idle so queued replies go out. The
 * tests cover an unknown product (202), an unpaid flow (201), a paid purchase (200), resending by
 * uid, and consuming by order id.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import device.Launcher;

import google.GoogleBilling;

import java.util.List;

import org.junit.Test;

import tests.AppTestBase;

/**
 * In the billing stand-in's package, whose test calls add products and pay purchases.
 */
public class GoogleBillingTest extends AppTestBase {

    private static List<String> replies() {
        // Every NATIVE_IAB_CB argument seen so far, oldest first.
        return events("NATIVE_IAB_CB");
    }

    private static JSONObject reply(int index) {
        // Each reply is embedded in a single-quoted JS string, so escaped quotes and backslashes
        // are undone before the JSON is parsed.
        return JSON.parseObject(replies().get(index).replace("\\'", "'").replace("\\\\", "\\"));
    }

    private static JSONObject pay(String productId, String uid) {
        BillingClient.addProduct(productId, 990000, "USD");
        // Without this call the purchase flow is not paid; unpaidFlowIsCancelledWith201 relies on
        // that.
        BillingClient.payNextPurchase();
        GoogleBilling.payPurchase(productId, uid, "cp-" + uid);
        Launcher.idle();
        // The newest reply is the one this purchase produced.
        return reply(replies().size() - 1);
    }

    @Test
    public void unknownProductFailsWith202() {
        GoogleBilling.payPurchase("no_such_product", "u1", "cp1");
        Launcher.idle();
        assertEquals(202, reply(0).getIntValue("code"));
    }

    @Test
    public void unpaidFlowIsCancelledWith201() {
        BillingClient.addProduct("gems_10", 990000, "USD");
        GoogleBilling.payPurchase("gems_10", "u2", "cp2");
        Launcher.idle();
        assertEquals(201, reply(0).getIntValue("code"));
    }

    @Test
    public void paidFlowSendsThePurchase() {
        JSONObject paid = pay("gems_20", "u3");
        assertEquals(200, paid.getIntValue("code"));
        // A fresh purchase is not flagged isRepair; only a resend found by a query is.
        assertFalse(paid.getBooleanValue("isRepair"));
        assertEquals("gems_20", paid.getJSONObject("purchaseData").getString("productId"));
        assertEquals("u3", paid.getJSONObject("purchaseData").getString("obfuscatedAccountId"));
        assertFalse(paid.getString("signature").isEmpty());
    }

    @Test
    public void queryResendsTheUnacknowledgedPurchaseOfThatUidOnly() {
        String orderId = pay("gems_30", "u4").getJSONObject("purchaseData").getString("orderId");
        int before = replies().size();
        // A query for another uid must add no reply, which shows that purchases are filtered by
        // account id.
        GoogleBilling.queryPurchases("someone_else");
        Launcher.idle();
        assertEquals(before, replies().size());
        GoogleBilling.queryPurchases("u4");
        Launcher.idle();
        // The first reply after the saved count is the resend, flagged isRepair and carrying the
        // original order id.
        JSONObject repair = reply(before);
        assertTrue(repair.getBooleanValue("isRepair"));
        assertEquals(orderId, repair.getJSONObject("purchaseData").getString("orderId"));
    }

    @Test
    public void consumeWithItsOrderIdConsumesElseOnlyQueriesAgain() {
        String orderId = pay("gems_40", "u5").getJSONObject("purchaseData").getString("orderId");
        // This query leaves its resend reply before the count is taken, so the counts below cover
        // only the consume calls.
        GoogleBilling.queryPurchases("u5");
        Launcher.idle();
        int before = replies().size();
        // An order id that matches nothing consumes nothing and triggers one more query, whose
        // reply resends the still-unacknowledged purchase.
        GoogleBilling.consumePurchase("GPA.other");
        Launcher.idle();
        assertEquals(before + 1, replies().size());
        assertEquals(orderId, reply(before).getJSONObject("purchaseData").getString("orderId"));
        // Consuming by the right order id adds no reply, and the next query finds nothing left to
        // resend.
        GoogleBilling.consumePurchase(orderId);
        Launcher.idle();
        assertEquals(before + 1, replies().size());
        GoogleBilling.queryPurchases("u5");
        Launcher.idle();
        assertEquals(before + 1, replies().size());
    }
}
