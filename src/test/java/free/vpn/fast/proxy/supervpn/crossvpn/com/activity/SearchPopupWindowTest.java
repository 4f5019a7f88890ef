/*
 * Robolectric tests of the home screen's search popup and of SiteAdapter, the grid adapter that
 * lays saved sites out in it. The first two tests run a full MainActivity against the test
 * backend, poll with TestSupport.waitFor until the asynchronous loading is done, then click real
 * views and read the activities that Robolectric's shadows record as started. The last two build
 * SiteAdapter directly from hand-made rows. tearDown calls TestSupport.reset after every test,
 * because the state under test lives in the DataSyncManager singleton and in static DataCache
 * fields.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.SiteAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPopupWindowTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void theHomeSearchFieldShowsTheSavedSitesThatOpenAndDelete() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataSyncManager sites = DataSyncManager.getInstance();
        // All three conditions fill in asynchronously. The popup must exist before the search
        // field is clicked, and the area code must be set before a site is opened.
        TestSupport.waitFor(() -> sites.getSites(main).size() == 4 && main.searchPopup != null
                && ApplicationEx.getInstance().getVpnAreaCode() != null, 10000);
        // A site with an empty site_id and a collect flag of "0" is stored straight through
        // DataSyncManager, so the popup lists it next to the four loaded ones.
        SiteBean mine = new SiteBean();
        mine.setUrl("https://www.example.com");
        mine.setSite_name("Mine");
        mine.setSite_id("");
        mine.setSite_collect_flag("0");
        sites.restoreSite(main, mine);

        main.findViewById(R.id.title_search_et).performClick();
        ListView rows = main.searchPopup.getContentView().findViewById(R.id.website_list);
        // Five sites split three to a row give two rows, the second holding 2 sites, so the new
        // site is expected at row 1.
        TestSupport.waitFor(() -> rows.getCount() == 2, 5000);
        assertEquals(2, ((List<?>) rows.getItemAtPosition(1)).size());
        // getView with a null convertView inflates a fresh row that carries the adapter's
        // listeners. The center slot of row 1 is the fifth site, the one just added.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.site_name_center).performClick();
        // Lets the posted work run before the started activity is read from the shadow.
        TestSupport.settle(100);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.example.com", open.getStringExtra("activity_param_key"));
        // The page is opened with the URL of the site and an area code, which is "101" in this
        // backend setup.
        assertEquals("101", open.getStringExtra("serverAreaCode"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_title).getVisibility());

        // The popup is opened again, and title_right_ll is tapped before the same slot. After that
        // tap, a slot click deletes the site instead of opening it.
        main.findViewById(R.id.title_search_et).performClick();
        TestSupport.settle(300);
        main.searchPopup.getContentView().findViewById(R.id.title_right_ll).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.site_name_center).performClick();
        // Four sites left give rows of 3 and 1.
        TestSupport.waitFor(() -> rows.getCount() == 2 && ((List<?>) rows.getItemAtPosition(1)).size() == 1, 5000);
        // The site is also gone from storage, not only from the list.
        assertEquals(0, sites.countSitesByUrl(main, "https://www.example.com"));
    }

    @Test
    public void anAreaChosenFromThePopupsFlagComesBackToThePopupAndThenHome() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The area list must be loaded before the flag is tapped, or the list screen would have
        // nothing to show.
        TestSupport.waitFor(() -> !DataCache.serverAreas.isEmpty(), 10000);
        main.findViewById(R.id.title_search_et).performClick();
        View popup = main.searchPopup.getContentView();
        // Robolectric records started activities but does not create them, so the test builds
        // ServerListActivity from the recorded intent and then taps the area at position 2.
        popup.findViewById(R.id.national_flag).performClick();
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((ListView) list.findViewById(R.id.server_list)).performItemClick(null, 2, 2);
        // The chosen area is connected through the engine before the test waits for the list to
        // finish.
        TestSupport.runVpnEngine();
        TestSupport.waitFor(list::isFinishing, 5000);
        TestSupport.settle(100);
        // No result is handed back to MainActivity here, unlike the flag flow in
        // ServerListActivityTest, yet the popup's flag already shows the chosen area.
        assertEquals(R.mipmap.uk_flag, flag(popup));
        // Going back from the popup leaves the home flag showing the same area.
        popup.findViewById(R.id.search_title_back_ll).performClick();
        TestSupport.settle(100);
        assertEquals(R.mipmap.uk_flag, flag(main.getWindow().getDecorView()));
    }

    /**
     * Reads the resource id that the drawable of national_flag was built from, using Robolectric's
     * drawable shadow. It works on any root that contains that id: the popup or the whole window's
     * decor view.
     */
    private static int flag(View screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.national_flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sitesGoThreeToARowAndOnlyTheFirstRowHasTheHeaderGap() {
        List<SiteInfo> list = new ArrayList<>();
        // Seven sites split into rows of 3, 3 and 1.
        for (int i = 0; i < 7; i++) {
            list.add(new SiteInfo());
        }
        List<List<SiteInfo>> rows = CommonUtils.splitIntoTriples(list);
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(2).size());
        SiteAdapter adapter = new SiteAdapter(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        adapter.setRows(rows);
        // The first row shows head_region.
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.head_region).getVisibility());
        // Row 2 is bound into the view already used for row 0. This checks that the adapter resets
        // head_region on reuse, and that it hides the empty center slot because row 2 holds one
        // site.
        adapter.getView(2, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.head_region).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_center).getVisibility());
    }

    @Test
    public void inDeleteModeEachSlotClicksByItsOwnDeleteIconAndAVipSiteShowsNone() {
        // The handler's callback records the what of every message the adapter sends.
        List<Integer> sent = new ArrayList<>();
        SiteAdapter adapter = new SiteAdapter(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper(), message -> sent.add(message.what)));
        adapter.setRows(List.of(List.of(site(0), site(0))));
        // With two type-0 sites in delete mode, the left slot shows its delete icon.
        adapter.setDeleteMode(true);
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_icon_left).getVisibility());
        // Rebinding the same view after the left site turns into type 1 must hide that icon again.
        adapter.setRows(List.of(List.of(site(1), site(0))));
        adapter.getView(0, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.delete_icon_left).getVisibility());
        row.findViewById(R.id.site_name_left).performClick();
        row.findViewById(R.id.site_name_center).performClick();
        // The clicks post messages to the main looper, so it is run until idle before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The type-1 left slot sends 222 and the type-0 center slot sends 111, in click order.
        assertEquals(List.of(222, 111), sent);
    }

    private static SiteInfo site(long type) {
        SiteInfo site = new SiteInfo();
        site.setSiteType(type);
        return site;
    }
}
