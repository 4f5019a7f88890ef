/*
 * Wraps the in-app billing service at API version 3 for in-app items. startSetup binds the service
 * and reports through the listener whether billing is supported. queryInventory,
 * launchPurchaseFlow and dispose all use the bound service field, so a successful setup must come
 * first. The service answers with integer codes: check turns a non-zero code into an IabException,
 * and launchPurchaseFlow returns it inside an IabResult.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper around the in-app billing service.
 */
public class BillingHelper {
    /** Broadcast the billing service sends when the user's purchases change. */
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    /**
     * The only item type this helper asks for; subscriptions are never queried.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;
    /**
     * These codes are indexes into RESPONSES, for example getResponseDescription(3) returns
     * "Billing Unavailable".
     */
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    /**
     * Indexed by response code 0 to 8.
     */
    private static final String[] RESPONSES = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error",
            "Item Already Owned", "Item not owned"};

    /**
     * The application context, so the binding holds no activity reference.
     */
    private final Context context;
    /**
     * Null until onServiceConnected, and again after a disconnect or dispose.
     */
    private IInAppBillingService service;
    /**
     * Null when binding failed or after dispose, which tells dispose whether to unbind.
     */
    private ServiceConnection connection;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The text of a billing response code; an unknown code is named by its number.
     */
    public static String getResponseDescription(int response) {
        // Codes outside 0..8 are named by number, for example 9 gives "Unknown response: 9".
        if (response < 0 || response >= RESPONSES.length) {
            return "Unknown response: " + response;
        }
        return RESPONSES[response];
    }

    /**
     * Binds the billing service; the listener hears whether in-app items can be sold here.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // The listener runs later from onServiceConnected, after bindService has returned true.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Stays BILLING_UNAVAILABLE when asInterface returned null.
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    // A remote failure is reported as ERROR, code 6.
                    response = ERROR;
                }
                // Only two messages exist; the response code carries the detail.
                listener.onSetupFinished(new IabResult(response, response == OK ? "Billing ready" : "Billing not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect only clears the service; the listener is not called again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding a service needs an explicit package, because implicit service intents are
        // rejected on current Android.
        intent.setPackage("com.android.vending");
        // When binding fails, the listener is called synchronously before startSetup returns, and
        // onServiceConnected never runs.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            connection = null;
            listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service not found"));
        }
    }

    /**
     * The user's in-app purchases and the details of the given items, as the service reports them.
     */
    public Inventory queryInventory(List<String> skus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            // A null continuation token: one getPurchases call is made.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            // A non-OK code throws an IabException carrying that code.
            check(owned.getInt("RESPONSE_CODE"), "Purchases not available");
            for (String sku : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, sku));
            }
            Bundle asked = new Bundle();
            // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
            asked.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, asked);
            check(details.getInt("RESPONSE_CODE"), "Item details not available");
            // Each entry is JSON text; a malformed one throws JSONException, reported as ERROR
            // below.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException | JSONException e) {
            // Only remote and JSON errors are wrapped here; an IabException from check passes
            // through with its own code.
            throw new IabException(ERROR, "Inventory not available", e);
        }
        return inventory;
    }

    /**
     * Asks the service to buy an in-app item; when it hands out its purchase screen, that screen is
     * started with the request code. Returns what the service answered.
     */
    public IabResult launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        try {
            // The developer payload is empty.
            Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = answer.getInt("RESPONSE_CODE");
            // For example, code 7 returns "Purchase of vip_month not paid" with code 7, which
            // getResponseDescription names "Item Already Owned".
            if (response != OK) {
                return new IabResult(response, "Purchase of " + sku + " not paid");
            }
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            // The purchase screen's result goes to the activity's onActivityResult under
            // requestCode.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            // "started" means only that the screen was launched; the outcome comes back later.
            return new IabResult(response, "Purchase of " + sku + " started");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            return new IabResult(ERROR, "Purchase of " + sku + " failed");
        }
    }

    /** Unbinds the billing service. */
    public void dispose() {
        // Unbinds only a connection that was bound, so a second call only clears the service.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /**
     * Turns any non-OK code into an exception that carries the code and message.
     */
    private static void check(int response, String message) throws IabException {
        if (response != OK) {
            throw new IabException(response, message);
        }
    }

    /** Told once the billing service has been bound, or could not be. */
    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }
}
