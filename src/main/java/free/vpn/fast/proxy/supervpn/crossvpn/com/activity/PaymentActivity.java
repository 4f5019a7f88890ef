/*
 * Builds the list screen, then starts BillingHelper setup. Only a successful setup registers the
 * purchases-changed receiver and runs the first inventory query through onReceived. onReceived
 * queries the owned purchases and the details of SKUS, keeps the details in items so that a list
 * position maps to its SKU, and rebuilds the row texts. A tap starts a purchase flow and shows the
 * message returned; onDestroy unregisters the receiver if it was registered and then disposes the
 * helper.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.BillingHelper;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.IabBroadcastReceiver;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.IabException;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.IabResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.Inventory;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.Purchase;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payment test page of the side menu: the in-app items the billing service offers, marked when
 * owned, and what a purchase attempt returned. It grants nothing.
 */
public class PaymentActivity extends BaseActivity implements IabBroadcastReceiver.BroadcastListener {
    /** The in-app items this page offers. */
    private static final List<String> SKUS = Arrays.asList("vip_month", "vip_year");
    /**
     * Passed to launchPurchaseFlow as the request code of the purchase screen; no onActivityResult
     * here reads it.
     */
    private static final int PURCHASE_REQUEST = 10001;

    private BillingHelper billingHelper;
    /**
     * Stays null unless setup succeeded, which is why onDestroy checks it.
     */
    private IabBroadcastReceiver purchasesReceiver;
    /**
     * Kept parallel to the adapter rows: row i comes from items.get(i) because the same loop fills
     * both.
     */
    private List<SkuDetails> items = new ArrayList<>();
    private ArrayAdapter<String> itemAdapter;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_act);
        findViewById(R.id.search_title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_content_tv)).setText(R.string.play_test);
        resultText = (TextView) findViewById(R.id.billing_result_tv);
        itemAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView itemList = (ListView) findViewById(R.id.sku_list);
        itemList.setAdapter(itemAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes items, which relies on the rows having been built
                // from the current items in order.
                String sku = items.get(position).getSku();
                resultText.setText(billingHelper.launchPurchaseFlow(PaymentActivity.this, sku, PURCHASE_REQUEST).getMessage());
            }
        });
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                // The setup message is shown whether setup succeeded or not.
                resultText.setText(result.getMessage());
                if (result.isSuccess()) {
                    purchasesReceiver = new IabBroadcastReceiver(PaymentActivity.this);
                    // Registered only after a successful setup, so later purchase changes call
                    // onReceived through the listener.
                    registerReceiver(purchasesReceiver, new IntentFilter(BillingHelper.ACTION_PURCHASES_UPDATED));
                    // The first fill of the list; later fills come from the receiver.
                    onReceived();
                }
            }
        });
    }

    /**
     * Lists the items and marks the owned ones; runs again whenever the purchases change.
     */
    @Override
    public void onReceived() {
        try {
            Inventory inventory = billingHelper.queryInventory(SKUS);
            // The SKUs owned now, used only to mark rows.
            List<String> owned = new ArrayList<>();
            for (Purchase purchase : inventory.getAllPurchases()) {
                owned.add(purchase.getSku());
            }
            // Replaced before the rows are rebuilt, so taps map to the new details.
            items = inventory.getAllSkuDetails();
            itemAdapter.clear();
            for (SkuDetails item : items) {
                // If owned contains "vip_month", that row reads title, two spaces, price, two
                // spaces and the owned string; other rows carry no mark.
                String mark = owned.contains(item.getSku()) ? "  " + getString(R.string.owned) : "";
                itemAdapter.add(item.getTitle() + "  " + item.getPrice() + mark);
            }
        } catch (IabException e) {
            // queryInventory throws before returning, so the old items and rows stay and only the
            // error message is shown.
            resultText.setText(e.getResult().getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Null when setup failed or has not finished, and in that case there is nothing to
        // unregister.
        if (purchasesReceiver != null) {
            unregisterReceiver(purchasesReceiver);
        }
        // Unbinds the billing service before the activity is torn down.
        billingHelper.dispose();
        super.onDestroy();
    }
}
