package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.os.Bundle;
import android.view.View;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;

/**
 * The payment test page of the side menu.
 */
public class PaymentActivity extends BaseActivity {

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
    }
}
