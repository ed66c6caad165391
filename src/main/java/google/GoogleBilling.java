/*
 * Wraps the Play Billing client for one-time in-app products and reports each outcome as a
 * NATIVE_IAB_CB event whose JSON carries a code from the constants below. A payment runs from
 * payPurchase to querySkuDetailsAsync to launchBillingFlow. The store answers in
 * onPurchasesUpdated, which passes each purchased, unacknowledged purchase to
 * handlePaymentSuccess, and every failure path goes through handlePaymentFailure. The purchase
 * held in unconsumedPurchase is consumed by consumePurchase, and then queryPurchases rescans for
 * more unacknowledged purchases of the stored uid. Requests go through executeServiceRequest,
 * which connects the client first when needed, and all state lives on the single instance in
 * mInstace.
 */
package google;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import eventdispatcher.EventDispatcher;

import game.JSBridge;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling extends SDKClass implements PurchasesUpdatedListener {

    /**
     * Values sent in the "code" field of NATIVE_IAB_CB payloads; PAYMENT_SUCCESS is also passed as
     * a string to JSBridge.onPurchase.
     */
    public static final int PAYMENT_CANCELED = 201; //用户取消支付
    public static final int PAYMENT_ERROR = 202;    //支付错误
    public static final int PAYMENT_PENDING = 204;    //待支付
    public static final int PAYMENT_SUCCESS = 200;   //付费成功
    public static final int PAYMENT_SIGNATURE_ERROR = 203; // 签名验证错误
    public static final int PAYMENT_DUPLICATED_RECEIPT = 300;
    public static final int PAYMENT_INVALID_RECEIPT = 301;
    public static final int PAYMENT_CONSUM_ERROR = 302;

    private BillingClient billingClient;
    /**
     * Set true only after setup returns OK, and false on disconnect; while it is false,
     * executeServiceRequest starts a new connection before running its request.
     */
    private boolean isServiceConnected;

    private String packageName;
    /**
     * Holds the uid last passed to queryPurchases. The rescan matches it against each purchase's
     * account id, and _consumePurchase rescans with it after consuming.
     */
    private String purchaseUid = "";
    /**
     * Product, price and currency are filled from the SKU details when a flow is launched and read
     * in onPurchasesUpdated for JSBridge.onPurchase.
     */
    private String purchaseProductId = "";
    private Double purchasePrice = 0.0;
    private String purchaseCurrencyCode = "";

    /**
     * Holds the last purchased, unacknowledged purchase given to handlePaymentSuccess;
     * _consumePurchase consumes it only when the caller's order id equals its order id.
     */
    private Purchase unconsumedPurchase;


    public static final String TAG = "GoogleBilling";

    private static GoogleBilling mInstace;
    /**
     * Creates the instance lazily and initializes it with the current activity; init assigns
     * mInstace only while it is null, so an instance initialized before this call becomes the
     * shared one.
     */
    public static GoogleBilling getInstance(){
        if (mInstace == null) {
            mInstace = new GoogleBilling();
            mInstace.init(AppActivity.currentActivity());
        }
        return mInstace;
    }

    public static void queryPurchases(String uid){
        GoogleBilling billing = GoogleBilling.getInstance();
        billing._queryPurchases(uid);
    }

    public static void payPurchase(String productId, String uid, String cpOrderId){
        GoogleBilling billing = GoogleBilling.getInstance();
        billing._payPurchase(productId,uid,cpOrderId);
    }

    /**
     * Uses mInstace directly rather than getInstance, so the instance must already exist from an
     * earlier call.
     */
    public static void consumePurchase(String googleOrderId){
        mInstace._consumePurchase(googleOrderId);
    }


    @Override
    public void init(Context context) {
        super.init(context);

        packageName = context.getPackageName();
        // Pending purchases are enabled and this object is the listener, so every result of
        // launchBillingFlow arrives in onPurchasesUpdated; the client is built but not connected
        // here, and the first request connects it.
        billingClient = BillingClient.newBuilder(AppActivity.currentActivity()).enablePendingPurchases().setListener(this).build();
        if(mInstace == null){
            mInstace = this;
        }
        Log.e(TAG, "init packageName: "+packageName);

    }



    /**
     * uid is stored first because the rescan compares purchases with purchaseUid, and later
     * consume calls rescan with it.
     */
    private void _queryPurchases(String uid){
        this.purchaseUid = uid;
        executeServiceRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        //查询在inapp中的购买记录。
                        Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        int resultCode = queryPurchase.getBillingResult().getResponseCode();
                        List<Purchase> purchases = queryPurchase.getPurchasesList();
                        // A failed query or a null list ends the scan without emitting any event.
                        if (resultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                AccountIdentifiers account = purchase.getAccountIdentifiers();
                                // Stays empty when the purchase has no account identifiers, which
                                // makes the match below fail.
                                String obfuscatedAccountId = "";
                                if(account != null){
                                    obfuscatedAccountId = account.getObfuscatedAccountId();
                                }

                                //已付款但未确认，且属于当前用户的购买记录，重新回调
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && !purchase.isAcknowledged()
                                        && purchaseUid != null && !purchaseUid.isEmpty()
                                        && obfuscatedAccountId != null && !obfuscatedAccountId.isEmpty()
                                        && purchaseUid.equals(obfuscatedAccountId)) {

                                    // Only the first matching purchase is reported, flagged
                                    // isRepair true, and the loop stops; further ones come up when
                                    // consuming this one calls queryPurchases again.
                                    unconsumedPurchase = purchase;
                                    handlePaymentSuccess(purchase, true);
                                    break;
                                }
                            }
                        }
                    }
                }
        );
    }


    private void _payPurchase(String productId, final String uid,final String cpOrderId) {
        // The flow starts with a SKU lookup, and the billing screen is launched from its callback.
        querySkuDetailsAsync(productId, uid, cpOrderId);
    }

    /**
     * Runs the request at once when connected; otherwise it connects and runs it only if setup
     * returns OK, while a failed setup emits PAYMENT_ERROR and drops the request.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    /**
     * 待商店初始化完毕再进行下一步购买
     * @param executeOnSuccess
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // init runs again only when no client exists yet, so startConnection below always has a
        // client.
        if(billingClient == null){
            init(AppActivity.currentActivity());
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The flag is set before the request runs, so any executeServiceRequest call
                    // made inside it runs directly.
                    isServiceConnected = true;
                    Log.d(TAG, "Setup finished. Response code: " + responseCode);

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    handlePaymentFailure(PAYMENT_ERROR,"onBillingSetupFinished error code: " + responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next executeServiceRequest reconnects; a request already in progress is not
                // retried.
                isServiceConnected = false;
            }
        });
    }


    /**
     * @param productId 商品ID
     * @param uid 角色ID
     * @param cpOrderId 订单ID
     */
    private void querySkuDetailsAsync(final String productId, final String uid, final String cpOrderId) {
        executeServiceRequest(new Runnable() {
            public void run() {

                // The list holds one SKU, so only index 0 of the response is used.
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                int responseCode = billingResult.getResponseCode();
                                String message = "onSkuDetailsResponse responseCode: "+responseCode+" skuDetailsList"+String.valueOf(skuDetailsList);
                                Log.d(TAG,message);

                                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    Log.d(TAG,"skuDetails: " + skuDetails.toString());

                                    purchaseProductId = skuDetails.getSku();
                                    // Micros are millionths of the currency unit: 990000 micros
                                    // gives 0.99.
                                    purchasePrice = skuDetails.getPriceAmountMicros() / 1000000.0d;
                                    purchaseCurrencyCode = skuDetails.getPriceCurrencyCode();


                                    // uid goes into the account id field, which _queryPurchases
                                    // later compares with purchaseUid to find this user's
                                    // unacknowledged purchases; cpOrderId goes into the profile id
                                    // field.
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(uid).setObfuscatedProfileId(cpOrderId).build();
                                    int responseCode1 = billingClient.launchBillingFlow(AppActivity.currentActivity(), flowParams).getResponseCode();
                                    // Only a failure to launch is reported here; the result of a
                                    // launched flow comes back through onPurchasesUpdated.
                                    if (responseCode1 != BillingClient.BillingResponseCode.OK) {
                                        handlePaymentFailure(PAYMENT_ERROR, "launchBillingFlow error. responseCode: " + responseCode1);
                                    }
                                } else {
                                    handlePaymentFailure(PAYMENT_ERROR, message);
                                }
                            }
                        });
            }
        });
    }


    /***
     * 购买完毕回调
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int resultCode = billingResult.getResponseCode();
        // A non-OK code or a null list ends processing after one failure event: USER_CANCELED maps
        // to 201 and every other code maps to 202.
        if (resultCode != BillingClient.BillingResponseCode.OK || purchases == null) {

            if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                handlePaymentFailure(PAYMENT_CANCELED,"user cancelled the purchase flow");
            } else {
                //google支付异常
                handlePaymentFailure(PAYMENT_ERROR,"unknown resultCode: " + resultCode);
            }

            return;
        }

        for (Purchase purchase : purchases) {

            // Pending purchases get neither this call nor a success event, since handlePurchase
            // also checks for PURCHASED.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                JSBridge.onPurchase(purchase.getOrderId(), purchaseProductId, purchasePrice, purchaseCurrencyCode, Integer.toString(PAYMENT_SUCCESS));
            }

            // 处理支付事件
            handlePurchase(purchase);
        }


    }

    private void handlePurchase(Purchase purchase) {

        int purchaseState = purchase.getPurchaseState();
        Log.d(TAG, "handlePurchase() PurchaseState: " +purchaseState);

        // Acknowledged purchases are skipped, so only new ones emit success; isRepair is false,
        // which sets them apart from purchases found by the rescan.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {

            //成功且未确认
            if (!purchase.isAcknowledged()) {
                unconsumedPurchase = purchase;
                handlePaymentSuccess(purchase, false);
            }

        }
    }



    /***
     * 支付成功
     * @param purchase
     */
    private void handlePaymentSuccess(Purchase purchase, boolean isRepair)  {
        try {
            int resultCode = PAYMENT_SUCCESS;
            String msg = "success";
            // purchaseData is embedded unquoted as the JSON object from getOriginalJson, and
            // signature is embedded as a quoted string.
            EventDispatcher.EvalString_EmitJsEvent(
                    "NATIVE_IAB_CB",
                    String.format("{\"code\":%d,\"msg\":\"%s\",\"isRepair\":%b,\"purchaseData\":%s,\"signature\":\"%s\"}",
                            resultCode, msg,isRepair, purchase.getOriginalJson(), purchase.getSignature()));
        }catch (Exception e){
            //怕异常，重新回调
            Log.e(TAG,"handlePaymentSuccess catch:"+"handlePaymentFailure ");
            // Any exception while building or emitting the event turns into a 202 failure event
            // instead.
            handlePaymentFailure(PAYMENT_ERROR,"pay error: "+e);
        }
    }

    /***
     * google支付失败
     * @param resultCode 状态码:201=用户取消，202=支付失败
     */
    private void handlePaymentFailure(int resultCode, String msg) {
        Log.d(TAG,msg);
        // Built with JSONObject so msg is escaped; if a put fails, the partly filled object is
        // still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("code",resultCode);
            object.put("msg",msg);
        } catch (JSONException e) {
            Log.e(TAG,"handlePaymentFailure Error: ",e);
        }
        String resultMsg = object.toString();
        Log.d(TAG, "handlePaymentFailure: "+resultMsg);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_IAB_CB", resultMsg);

    }

    private void _consumePurchase(final String googleOrderId) {
        // A null, empty or different order id skips consuming and only rescans, so any
        // unacknowledged purchase of purchaseUid is reported again.
        if(googleOrderId == null || googleOrderId.isEmpty() || !googleOrderId.equals(unconsumedPurchase.getOrderId())){

            queryPurchases(purchaseUid);
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(unconsumedPurchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                Log.d(TAG,"onConsumeResponse() responseCode: "+billingResult.getResponseCode()+" googleOrderId: "+googleOrderId);

                // Rescans whatever the response code, so a purchase that was not consumed is
                // reported again as a repair.
                queryPurchases(purchaseUid);
            }
        };

        // The consume result arrives asynchronously in the listener above.
        billingClient.consumeAsync(consumeParams, listener);
    }

}
