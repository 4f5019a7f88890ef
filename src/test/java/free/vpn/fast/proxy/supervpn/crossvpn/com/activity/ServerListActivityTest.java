/*
 * Robolectric tests of the area list screen. The first test starts it from the home flag and
 * checks that a tapped area is connected, returned as the result code and shown as the home flag.
 * The second starts it directly with an area code and checks that tapping a header row does
 * nothing.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void theHomeFlagOpensTheAreasAndATappedAreaConnectsAndComesBack() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> !DataCache.serverAreas.isEmpty(), 10000);
        // The flag starts the list for a result. Robolectric only records the request, so the list
        // is built from its intent.
        main.findViewById(R.id.national_flag_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.server_list);
        // Five rows are expected. Row 0 shows its ok_btn.
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.ok_btn).getVisibility());

        // Row 1 is area 102. The same number comes back as the result code.
        rows.performItemClick(null, 1, 1);
        TestSupport.runVpnEngine();
        TestSupport.waitFor(list::isFinishing, 5000);
        assertEquals("102", ApplicationEx.getInstance().getVpnAreaCode());
        assertEquals(102, shadowOf(list).getResultCode());
        // Robolectric does not carry results between activities, so the list's result code and
        // intent are handed to MainActivity by hand. Its flag then shows the Japan image.
        shadowOf(main).receiveResult(request.intent, 102, shadowOf(list).getResultIntent());
        ImageView flag = main.findViewById(R.id.national_flag);
        assertEquals(R.mipmap.japan_flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aHeaderRowIsNotAnArea() throws Exception {
        TestSupport.backend();
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class,
                new Intent().putExtra("activity_param_key_area_code", "101")).setup().get();
        ListView rows = list.findViewById(R.id.server_list);
        // Started with an area code extra, the list is expected to hold six rows, with a header at
        // position 0.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 6, 10000);
        rows.performItemClick(null, 0, 0);
        // Gives a wrongly handled tap a full second to start a connection, before checking that
        // the list stayed open.
        TestSupport.settle(1000);
        assertFalse(list.isFinishing());
        assertEquals("101", DataCache.serverAreas.get(0).getServerAreaCode());
    }
}
