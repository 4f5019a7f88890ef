// Stand-in for the Play Store's in-app billing service (API 3): a plain stand-in that lets the
// app's billing code run. It answers unpaid: it reports no purchases, and a purchase attempt is
// not paid (USER_CANCELED, as when a purchase ends without payment); it offers two items.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    /** The items offered: product id, title, price. */
    private static final String[][] ITEMS = {
            {"vip_month", "VIP, one month", "$1.99"}, {"vip_year", "VIP, one year", "$14.99"}};

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Always OK, whatever the API version or type, unlike the Play service, which
                // answers unsupported versions with a non-zero code.
                return OK;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                for (String[] item : ITEMS) {
                    if (asked != null && asked.contains(item[0])) {
                        try {
                            details.add(new JSONObject().put("productId", item[0]).put("type", type)
                                    .put("title", item[1]).put("price", item[2]).toString());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                Bundle answer = response(OK);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                return response(USER_CANCELED);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Only the item list is returned, unlike the Play service, which also returns
                // INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
                Bundle answer = response(OK);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                return answer;
            }
        };
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
