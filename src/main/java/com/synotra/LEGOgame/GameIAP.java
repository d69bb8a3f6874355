/*
 * Connects the game's native code to the billing library for four fixed consumable in-app
 * products, each addressed by its position in mAllSkus. init connects the client, then requests
 * product details and then existing purchases. After each request it blocks the calling thread on
 * mSync until the matching listener calls notifyWaiters. Purchase results arrive in
 * purchasesUpdatedListener, which verifies the signature and sets purchasedIndex and
 * returnedFromPurchaseFlow for native code to poll. Owned purchases found at startup have their
 * tokens stored in mTokens by index and are consumed, and the consume callback reports that index
 * to native code through consumedItems. All state is static, so a GameIAP instance and setActivity
 * are needed before init and before any index-based call.
 */
package com.synotra.LEGOgame;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.synotra.LEGOgame.util.Security;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

public class GameIAP {
    // Debug tag, for logging
    private static String TAG = "TTF-GameIAP";

    /**
     * Gates most debug logging; logError, and a few plain Log.d calls in the native entry points,
     * write regardless of this flag.
     */
    static boolean logEnabled = true;

    /**
     * Monitor that init waits on and the billing callbacks notify. It is created in init together
     * with the client, so waitSyncNotify and syncNotify need init to have reached that point
     * first.
     */
    private static Object mSync;

    /**
     * Product details exactly as the detail query returned them. The price, purchase and launch
     * methods read position i here as the product at position i of mAllSkus.
     */
    private static List<SkuDetails> mSkuDetals;

    // Application-specific public key
    private static final String base64EncodedPublicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwEk9nrPExi5VX28Uft0MXCN+3cU4X2eKd0At7Vv0hkWELjtsrs8OzRnWdDnVnEV+HdcjOBA1a/hMIzEBsHEp4dhnkDuELGxQbsf1FFU4sHfNwOkwRsqMVcPFKhzNsaVtdTbp0BQSIZ4NWGB4GfekNLDEwaJThdyzNfIA134Boc7WnGDD97MkAx1yk97t6zk4QNUO86ZLmtOBQwpvwxK7u5+MCcYvsfE7yKAsoodC25JQaTHapoBMHd8jGD/PzQIA5cYoKuDTN5gHsdeT11WbD+NbaehuFiDXaeu+f2G2Gi8qGKeR1+Ju+AFrCG6EgByZSh6XW/kSJgE4VRzLqySWMwIDAQAB";

    // Activity, where inapps are manged.
    private static Activity mActivity;
    /**
     * Purchase token per product index, filled when the startup query finds a completed, verified
     * purchase. A non-null slot is what FromNative_IsItemPurchased reports as purchased.
     */
    private static String[] mTokens;
    /**
     * Flags handed to native code in onConsumeResponse; a slot holds 1 only for the duration of
     * that native call and is reset to 0 right after it.
     */
    static int[] consumedItems;
    /**
     * Product ids whose positions define the index used by every native call; built once, by the
     * first constructor call.
     */
    private static ArrayList<String> mAllSkus;

    /**
     * Created once in init and null until then, so the methods that call isReady on it directly
     * need init to have run.
     */
    static BillingClient billingClient;

    /**
     * Index of the last verified product from a purchase flow, or -1 when there is none; reset by
     * init, exit, FromNative_Purchase and after each consume.
     */
    static int purchasedIndex = -1;

    /**
     * Set by a verified purchase and cleared when FromNative_NeedToCheckPurchase reports it, so
     * native code sees each completed flow once.
     */
    static boolean returnedFromPurchaseFlow = false;

    /**
     * Billing client callback: onBillingServiceDisconnected, onBillingSetupFinished
     */
    static BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Called when the connection to the billing service is lost.
            Log.d(TAG, "Billing service disconnected.");

            // Tokens held from before the disconnect are dropped, so every item reads as not
            // purchased until the purchase query fills them again.
            for (int i = 0; i < mTokens.length; i++) {
                mTokens[i] = null;
            }
            mSkuDetals.clear();

        }  //end onBillingServiceDisconnected

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            Log.d(TAG, "Billing service connected.");
            int responseCode = billingResult.getResponseCode();
            // Zero is the library's OK code; any other code is logged through the offset table in
            // getResponceDesc.
            if (responseCode == 0) {
                // The billing client is ready. You can query purchases here.
                if (logEnabled) Log.d(TAG, "Setup finished.");

                if (logEnabled) Log.d(TAG, "Setup successful. Querying inventory.");
            } else {
                // Print the error message about failed inApps
                logError("Problem setting up in-app billing: " + getResponceDesc(responseCode));
                return;
            }

            // Releases the first wait in init so it can go on to query product details.
            notifyWaiters();

        }//end  onBillingSetupFinished(@NonNull BillingResult billingResult)
    };


    /**
     * Billing client callback: onPurchasesUpdated
     */
    static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();

            // Every non-zero code, including a user cancel, ends here without touching
            // purchasedIndex or the wait screen.
            if (responseCode != 0) {
                logError("PurchasesUpdated: " + getResponceDesc(responseCode));
                return;
            }

            if (list == null) {
                logError("List PurchasesUpdated is empty");
                return;
            }


            /*
             * This logic is for purchase flow
             */
            for (Purchase purchase : list) {
                String purchaseData = purchase.getPurchaseToken();
                String signature = purchase.getSignature();
                // Only the first product id of each purchase is used to find its index.
                String sku = purchase.getSkus().get(0);

                // A purchase missing its token or signature stops processing of the whole list, so
                // later purchases in it are not examined and updateUi is not reached.
                if (purchaseData == null || signature == null) {
                    logError("No purchase data or signature");
                    setWaitScreen(false);
                    return;
                }

                Log.d(TAG, String.format("Successful resultcode from purchase. Purchase data: %s. Data signature: %s", purchaseData, signature));
                // Is signature OK?
                Log.d(TAG, "Purchase successful.");
                // The signature is checked against the embedded public key over the purchase's
                // original JSON; a purchase that fails the check is passed over and the loop moves
                // on.
                if (Security.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), signature)) {
                    // The position in mAllSkus becomes purchasedIndex; if one list holds several
                    // verified purchases, the last one wins.
                    int index = mAllSkus.indexOf(sku);
                    if (index != -1) {
                        purchasedIndex = index;
                        returnedFromPurchaseFlow = true;
                        Log.d(TAG, "PURCHASE SUCCESS index=" + purchasedIndex + "sku=" + sku);
                    } else {
                        logError("Recive purchase not goldbrickbounel. sku=" + sku);
                        setWaitScreen(false);
                        return;
                    }
                }
            }

            updateUi();
            setWaitScreen(false);
        }
    };

    /**
     * Billing client callback: onQueryPurchasesResponse
     */
    static PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
            //Check if previous purchases failed to be consumed and consume them now

            int responseCode = billingResult.getResponseCode();

            // Is it a failure?
            if (responseCode != 0) {
                // On failure nothing is stored, but waiters are still released below so init does
                // not stay blocked on this step.
                logError("QueryPurchases for inapp: " + getResponceDesc(responseCode));

            } else {
                Log.d(TAG, "Billing response code: " + getResponceDesc(responseCode));
				/*
				 * Hook OnSku purchased, if previous purchases failed to be consumed
				 * need to be consume it
				 */
                for (Purchase purchase : list) {
                    String purchaseToken = purchase.getPurchaseToken();
                    String sku = purchase.getSkus().get(0);
                    int index = mAllSkus.indexOf(sku);

                    Log.d(TAG, "Purchase token: " + purchaseToken + " signature: " + purchase.getSignature() + " sku: " + sku);

                    if (index != -1) {
                        String signature = purchase.getSignature();
                        // Pending purchases are left alone; only completed purchases with a token
                        // and a valid signature get stored and consumed.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            Log.d(TAG, "Purchase not completed yet for sku: " + sku);
                        } else if (purchaseToken == null || signature == null
                                || !Security.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), signature)) {
                            logError("Purchase signature verification failed for sku: " + sku);
                        } else {
                            // Storing the token before consuming lets onConsumeResponse match the
                            // consumed token back to this index.
                            mTokens[index] = purchaseToken;

                            // Consumption runs asynchronously and may finish after init has
                            // already been released by the notify below.
                            consumeItemPurchase(purchaseToken);
                        }

                    } else {
                        Log.w(TAG, "Unknown sku purchase: " + sku);
                    }
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
            // Hooray. We have info about out purchases at this point
            notifyWaiters();
        }  // end  onQueryPurchasesResponse
    };

    // Query detais about inapps, so we can get prices
    static SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != 0) {
                logError("SkuDetails for inapp: " + getResponceDesc(responseCode));
                return;
            }

            Log.d(TAG, "SkuDetails for inapp: " + getResponceDesc(responseCode));

            if (list == null) {
                logError("List SkuDetails is empty");
                return;
            }

            // Stored as returned; nothing here reorders the list to match mAllSkus.
            mSkuDetals = list;

            // Releases init's second wait so it can query owned purchases.
            notifyWaiters();
        }//end onSkuDetailsResponse
    };

    // Called when consumption is complete
    static ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            Log.d(TAG, "onConsumeResponse");
            int responseCode = billingResult.getResponseCode();

            // A failed consume leaves the token in mTokens, so the item still reads as purchased.
            if (responseCode != 0) {
                logError("Consume: " + getResponceDesc(responseCode) + " for token: " + purchaseToken);
                return;
            }

            Log.d(TAG, "ConsumeResponse for inapp: " + getResponceDesc(responseCode));

            // Scans mTokens to map the consumed token back to its product index; for example, a
            // token held in slot 1 sets consumedItems[1] to 1 for the native call.
            for (int i = 0; i < mTokens.length; i++) {
                if (mTokens[i] != null && mTokens[i].equals(purchaseToken)) {
                    Log.d(TAG, "***********************************************************");
                    Log.d(TAG, "***********************************************************");
                    Log.d(TAG, "***********************************************************");
                    Log.d(TAG, "Tell UIShopScreen we've consumed  " + mSkuDetals.get(i).getSku());
                    Log.d(TAG, "***********************************************************");
                    Log.d(TAG, "***********************************************************");
                    Log.d(TAG, "***********************************************************");

                    consumedItems[i] = 1;
                    // The native side receives the whole array with only the matched slot set.
                    // Clearing it afterwards means the next call starts from all zeros again.
                    Fusion.nativeSetConsumedItems(consumedItems);

                    consumedItems[i] = 0;
                }
            }

            Log.d(TAG, "End consumption flow.");
            updateUi(); // We need to tell UIShopScreen we've purchased
            setWaitScreen(false);

            // Drops the purchase index once consumption ends, then wakes any thread waiting on
            // mSync.
            purchasedIndex = -1;
            notifyWaiters();
        }//end onConsumeResponse
    };


    // Disable buttons for Purchases, if screen is on wait or could not recognize user`s level
    static void setWaitScreen(boolean set) {
        // Only logs the requested state; no UI is changed.
        if (logEnabled)  Log.d(TAG, "Set waitscreen:" + set);
        // TODO: make this function disable all inapp purchase buttons on screen
    }

    /**
     * The first construction fills the product list and sizes mTokens and consumedItems to match
     * it, giving four entries each. Later constructions only log, leaving the shared state intact.
     */
    public GameIAP() {
        if (mAllSkus == null) {
            mAllSkus = new ArrayList<>(Arrays.asList("com.wb.goog.lbbg.goldbrickbundle1",
                    "com.wb.goog.lbbg.goldbrickbundle2",
                    "com.wb.goog.lbbg.goldbrickbundle3",
                    "com.wb.goog.lbbg.goldbrickbundle4"
            ));

            mTokens = new String[mAllSkus.size()];
            consumedItems = new int[mAllSkus.size()];
        }
        if (logEnabled) Log.d(TAG, "Create object,mActivity=" + mActivity);
    }


    /*************************Call in JNI***************************/

    public static void FromNative_Consume() {
        if (logEnabled) Log.d(TAG, "FromNative_Consume");

        // Calls isReady directly, so it needs init to have created the client.
        if (!billingClient.isReady()) {
            if (logEnabled) Log.d(TAG, "FromNative_Consume not connected, do nothing ");
            return;
        }
        setWaitScreen(true);
        // Only slot 2 of mTokens is consumed here, and nothing happens if that slot has no token.
        int itemIndex = 2;

        String itemToken = mTokens[itemIndex];
        if (itemToken != null) {
            Log.d(TAG, "We have the ITEM. Consuming it.");
            consumeItemPurchase(itemToken);
        }

    }

    public static void FromNative_Init() {
        if (logEnabled) Log.d(TAG, "FromNative_Init");
        // Runs init on the calling thread, which blocks after each of the three billing steps
        // until that step notifies.
        init();
    }

    public static void FromNative_Exit() {
        if (logEnabled) Log.d(TAG, "FromNative_Exit");
        exit();
    }

    public static boolean FromNative_IsConnected() {
        // Unlike the other native entry points, this one tolerates a client that has not been
        // created yet.
        boolean ret = (billingClient != null && billingClient.isReady());

        Log.d(TAG, "FromNative_IsConnected=" + ret);
        if (logEnabled) Log.d(TAG, "FromNative_IsConnected=" + ret);

        return ret;
    }

    public static String FromNative_GetPrice(int index) {
        Log.d(TAG, "GetPrice index " + index);
        // An index of 4 or more returns an empty string instead of a price.
        if (index >= mAllSkus.size()) {
            if (logEnabled) Log.d(TAG, "FromNativeGetPrice_item out of range: " + index);
            return "";
        }
        String sku = mAllSkus.get(index);
        if (logEnabled) Log.d(TAG, "FromNativeGetPrice_isItemPurchased :index " + index + ",SKU=" + sku);
        // The price comes from the detail object at the same position as the product id.
        SkuDetails sd = mSkuDetals.get(index); // we need product (SKU) details here to get price
        if (sd == null) {
            if (logEnabled) Log.d(TAG, "FromNativeGetPrice_isItemPurchased no sku detals");
            return "";
        }

        // getPrice gives the price already formatted with its currency by the billing library.
        return sd.getPrice();
    }

    public static boolean FromNative_IsItemPurchased(int index) {
        Log.d(TAG, "IsItemPurchased index " + index);
        if (index >= mAllSkus.size()) {
            if (logEnabled) Log.d(TAG, "FromNative_item out of range: " + index);
            return false;
        }
        String sku = mAllSkus.get(index);
        if (logEnabled) Log.d(TAG, "FromNative_isItemPurchased :index " + index + ",SKU=" + sku);
        SkuDetails sd = mSkuDetals.get(index);
        if (sd == null) {
            if (logEnabled) Log.d(TAG, "FromNative_isItemPurchased no sku detals");
            return false;
        }
        // Purchased means the startup query stored a token for this index; the purchase flow
        // callback sets purchasedIndex instead and never writes mTokens.
        String itemToken = mTokens[index];
        if (itemToken != null) {//is purchased
            if (logEnabled) Log.d(TAG, "SKU purchased = " + sku);
            return true;
        } else {//not is purchased
            if (logEnabled) Log.d(TAG, "SKU NOT purchased = " + sku);
            return false;
        }
    }

    public static void FromNative_Purchase(int index) {
        Log.d(TAG, "Purchase index " + index);
        if (index >= mAllSkus.size()) {
            if (logEnabled) Log.d(TAG, "FromNative_Purchase _item out of range: " + index);
            return;
        }
        // Cleared before the readiness check, so even a call that cannot launch discards any
        // completed flow not yet reported.
        returnedFromPurchaseFlow = false;
        String sku = mAllSkus.get(index);
        if (logEnabled) Log.d(TAG, "FromNative_Purchase :index " + index + ",SKU=" + sku);

        if (!billingClient.isReady()) {
            if (logEnabled) Log.d(TAG, "FromNative_Purchase not connected, do nothing ");
            return;
        }

        purchasedIndex = -1;
        setWaitScreen(true);

        if (logEnabled) Log.d(TAG, "Launching purchase flow for SKU:" + sku);

        // we need product (SKU) details here to pass it to billing flow
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetals.get(index))
                .build();
        // This code only says whether the flow could start; the outcome of the purchase arrives
        // later in purchasesUpdatedListener.
        int responseCode = billingClient.launchBillingFlow(mActivity, flowParams)
                .getResponseCode();
        if (responseCode != 0) {
            logError("Purchase sku: " + sku + ", error: " + getResponceDesc(responseCode));
        }
    }

    public static boolean FromNative_NeedToCheckPurchase() {
        Log.d(TAG, "NeedToCheckPurchase " + returnedFromPurchaseFlow);

        // Read and clear: after one purchase, two calls give true and then false.
        if (returnedFromPurchaseFlow) {
            if (logEnabled) Log.d(TAG, "mReturnedFromPurchaseFlow TRUE");
            returnedFromPurchaseFlow = false;
            return true;
        }
        return false;
    }


    /*************END OF INTERFACE METHODS***************************/

    private static void consumeItemPurchase(String token) {
        // Consuming lets the same product be bought again; the result comes back to
        // consumeResponseListener.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    // Clear purchased item index
    public static void exit() {
        // Only the purchase index is reset; the client, tokens and details stay as they are.
        purchasedIndex = -1;
    }

    // Update UI, could not be implemented at the moment
    public static void updateUi() {
        // TODO: enable buttons on UIShopScreen.
    }

    // Connects the billing client, then queries SKU details and existing purchases,
    // blocking until each step reports back.
    public static void init() {
        // Cleared first so a result left from an earlier flow is not mistaken for a new one.
        purchasedIndex = -1;

        if (logEnabled) Log.d(TAG, "Setup,mActivity=" + mActivity);

        if (logEnabled) Log.d(TAG, "***********************************************************");
        if (logEnabled) Log.d(TAG, "*                                                         *");
        if (logEnabled) Log.d(TAG, "* TTF IAP                                                 *");
        if (logEnabled) Log.d(TAG, "*                                                         *");
        if (logEnabled) Log.d(TAG, "***********************************************************");

        // The client, the monitor and the connection are set up on the first call only; later
        // calls reuse them and go straight to the queries.
        if (billingClient == null) {
            if (logEnabled) Log.d(TAG, "Creating billinig client");

            // The monitor must exist before startConnection, because the setup callback notifies
            // through it.
            mSync = new Object();
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(billingStateListener);

            // Blocks the calling thread until onBillingSetupFinished calls notifyWaiters.
            waitSyncNotify();
        }

        // Requests details for all four ids as one-time in-app products.
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
                .setSkusList(mAllSkus)
                .setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), skuDetailsResponseListener);

        // Waits for skuDetailsResponseListener to store the details.
        waitSyncNotify();

        // We need to query which in-app items have already been purchased
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);

        // Waits for purchasesResponseListener to store tokens and start any consumption.
        waitSyncNotify();
    }

    public static void setActivity(Activity activity) {
        // Must run before init, because the client builder and launchBillingFlow both use this
        // activity.
        mActivity = activity;
        if (logEnabled) Log.d(TAG, "setActivity = " + mActivity);
    }

    /**
     * Single wake-up point used by all four callbacks that release init or other waiters.
     */
    static void notifyWaiters() {
        syncNotify();
    }

    private static String getResponceDesc(int responce) {
        String[] iab_msgs = {"-3: Service timout",            // BILLING_RESPONSE_RESULT_SERVICE_TIMEOUT = -3,
                "-2: Feature not supported",        // BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED = -2,        // The requested feature is not supported by Play Store on the current device.
                "-1: Service disconnected",        // BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED = -1,        // The app is not connected to the Play Store service, e.g. due to a network issue or Play Store service is upgrading.
                "0:OK",        // BILLING_RESPONSE_RESULT_OK = 0,        // Success
                "1:User Canceled",        // BILLING_RESPONSE_RESULT_USER_CANCELED = 1,        // Transaction was canceled by the user.
                "2:Unknown",        // BILLING_RESPONSE_RESULT_UNKNOWN = 2,
                "3:Billing Unavailable",        // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3,        // Billing API version is not supported for the type requested.
                "4:Item unavailable",        // BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4,        // Requested product is not available for purchase.
                "5:Developer Error",        // BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5,        // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest.
                "6:Error",        // BILLING_RESPONSE_RESULT_ERROR = 6,        // Fatal error during the API action.
                "7:Item Already Owned",        // BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7,        // Failure to purchase since item is already owned.
                "8:Item not owned",        // BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8,        // Failure to consume since item is not owned.
        };

        // Shifts the code by 3 so -3 lands on index 0. For example, 5 becomes 8 and gives
        // "5:Developer Error", while 9 becomes 12, past the twelve entries, and gives "Unknown".
        responce += 3;
        if (responce < iab_msgs.length) {
            return iab_msgs[responce];
        }
        return "Unknown";
    }

/*****************TOOLS*****************************/

    // Log an alert message
    static final void showAlert(String message) {
        // Alerts are only logged, and only when logging is enabled.
        if (logEnabled) Log.d(TAG, "ALERT: " + message);
    }

    // Helper function to log an error about IAB
    static final void logError(String msg) {
        // Writes at error level whether or not logging is enabled, then passes the message on to
        // showAlert.
        Log.e(TAG, "**** TrivialDrive Error: " + msg);
        showAlert("Error: " + msg);
    }

    /**
     * An interrupt ends the wait early; the exception is printed and init carries on with its next
     * step.
     */
    private static void waitSyncNotify() {
        try {
            synchronized (mSync) {
                mSync.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyAll wakes every thread blocked in waitSyncNotify, not just the one running init.
     */
    private static void syncNotify() {
        synchronized (mSync) {
            mSync.notifyAll();
        }
    }

    private static native void nativeInitializeAssetManager(AssetManager assetManager);

    private static native void nativeInit(EGLConfig eGLConfig, Activity activity);

    private static native void nativePause();

    private static native void nativeRender();

    private static native void nativeResize(int width, int height);

    private static native void nativeResume();

    private static native void nativeUpdateMovieInfo(boolean isPlaying, int viewPosition);

    private static native void nativeWindowFocusChanged(boolean focused);

    private static native void nativeDone();


}
