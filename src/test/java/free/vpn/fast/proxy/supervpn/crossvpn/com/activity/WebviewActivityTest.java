/*
 * Robolectric tests of WebviewActivity. They cover connecting a site's area and loading it, the
 * star that saves and removes a site, typed searches, and how SSL errors are answered.
 * Robolectric's WebView records loaded URLs but does not load pages, so the tests call the
 * installed WebViewClient callbacks themselves and read getLastLoadedUrl from the shadow.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.EditText;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private static final String PAGE = "http://www.example.com";

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** The page's engine starts loading the page, as a real WebView would. */
    private static void pageStarts(WebviewActivity web, String url) {
        // The shadow returns the client that the activity installed on its WebView.
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, url, null);
    }

    @Test
    public void aSiteFromThePopupConnectsItsAreaThenLoadsAndTheStarAndSearchWork() throws Exception {
        TestSupport.backend();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent()
                .putExtra("activity_param_key", "example.com").putExtra("serverAreaCode", "102")).setup().get();
        TestSupport.runVpnEngine();
        TestSupport.waitFor(() -> PAGE.equals(shadowOf(web.webView).getLastLoadedUrl()), 5000);
        assertEquals("102", ApplicationEx.getInstance().getVpnAreaCode());

        // The star works on the URL reported by onPageStarted, so the page is started before the
        // star is tapped.
        pageStarts(web, PAGE);
        View star = web.findViewById(R.id.search_title_right_view);
        // Each tap flips the star: the first saves the site and the second removes it.
        star.performClick();
        assertEquals(1, DataSyncManager.getInstance().countSitesByUrl(web, PAGE));
        star.performClick();
        assertEquals(0, DataSyncManager.getInstance().countSitesByUrl(web, PAGE));

        ((EditText) web.findViewById(R.id.title_search_et)).setText("www.example.org");
        web.findViewById(R.id.search_btn).performClick();
        assertEquals("http://www.example.org", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theStarShowsASavedSiteAndASiteStarredAgainKeepsItsId() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        SiteBean site = new SiteBean();
        site.setUrl(PAGE);
        site.setSite_id("7");
        // A site stored with id 7 and flag "1" makes the star show as collected when its page
        // starts.
        site.setSite_collect_flag("1");
        DataSyncManager.getInstance().restoreSite(web, site);
        pageStarts(web, PAGE);
        assertEquals("website_collected", web.findViewById(R.id.search_title_right).getTag());
        // Unstarring and starring again must reuse the stored id 7 rather than create a new row.
        web.findViewById(R.id.search_title_right_view).performClick();
        web.findViewById(R.id.search_title_right_view).performClick();
        assertEquals(7, DataSyncManager.getInstance().findSite(web, "t_site_info", PAGE).getId());
    }

    @Test
    public void aPageWhoseCertificateFailsIsNotLoadedWhicheverButtonIsTapped() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // Records each answer the activity gives to the SSL error.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Each pass raises a fresh SSL error, taps one dialog button and runs the main looper so
        // the click is handled.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(web.webView).getWebViewClient().onReceivedSslError(web.webView, handler, null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both buttons cancel, and proceed is never called.
        assertEquals(List.of("cancel", "cancel"), answers);
    }
}
