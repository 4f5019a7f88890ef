/*
 * Each test starts MainActivity, taps one side-menu entry, takes the screen that AppRun.follow
 * yields and checks what it shows. Covered are About and its two asset pages, the Help list's
 * expanding rows, including one whose view is reused while scrolling, Messages and their detail,
 * the Support form and what it sends to the backend, the entries that only toast, and the Payment
 * screen with and without a billing service. The backend field starts the backend test server when
 * the test instance is built, so tests count its records before and after an action. Toast text is
 * read from the toast's custom toast_text view.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing.BillingHelper;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.ExchangeExpandableView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

/** The side menu's screens, each opened from the home screen's menu on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    /**
     * Created with each test instance, so every test runs with the backend up; the support tests
     * count its /advise/addAdvise records.
     */
    private final BackendServer backend = TestSupport.backend();
    /**
     * Set by open, so tests can still reach the home screen after following to another.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private Activity open(int menuItem) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuItem).performClick();
        // Tests treat what AppRun.follow returns after the click as the menu entry's screen.
        return AppRun.follow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the latest toast's text from the toast_text view inside its custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aboutShowsVersionIconAndBothPages() throws Exception {
        Activity about = open(R.id.about_tv);
        // The version is shown with a leading v, as in v1.2 for versionName 1.2.
        assertEquals("v" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                text(about, R.id.app_version_tv));
        assertNotNull(((ImageView) about.findViewById(R.id.app_icon)).getDrawable());
        about.findViewById(R.id.term_service_rl).performClick();
        Activity terms = AppRun.follow();
        assertEquals("Terms of Service", text(terms, R.id.title_content_tv));
        // Both pages are local assets loaded into the same usr_webview, with only the title and
        // the file differing.
        assertEquals("file:///android_asset/service_terms_andriod.html",
                shadowOf((WebView) terms.findViewById(R.id.usr_webview)).getLastLoadedUrl());
        about.findViewById(R.id.user_agreement_rl).performClick();
        Activity agreement = AppRun.follow();
        assertEquals("User Agreement", text(agreement, R.id.title_content_tv));
        assertEquals("file:///android_asset/privacy_policy_andriod.html",
                shadowOf((WebView) agreement.findViewById(R.id.usr_webview)).getLastLoadedUrl());
    }

    private static ExchangeExpandableView row(ListView list, int child) {
        return (ExchangeExpandableView) list.getChildAt(child);
    }

    private static void tap(ExchangeExpandableView row) {
        row.findViewById(R.id.header_rl).performClick();
        // 100 ms of main-looper time lets the work the click posted run before the row's state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void helpListsTheAnswersAndKeepsOnlyTheLastOpenedRowOpen() throws Exception {
        ListView list = open(R.id.help_tv).findViewById(R.id.help_list);
        // Three help entries give three visible rows at the default screen height.
        TestSupport.waitFor(() -> list.getChildCount() == 3, 5000);
        tap(row(list, 0));
        tap(row(list, 1));
        assertEquals("How do I change the server?", row(list, 1).getTitle().getText().toString());
        assertEquals("Tap the flag in the title and pick another area.", row(list, 1).getContent().getText().toString());
        assertFalse(row(list, 1).isClosed());
        // Opening row 1 closed row 0, so only the last tapped row stays open.
        assertTrue(row(list, 0).isClosed());
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void helpRowOpenedOnARecycledViewStaysOpen() throws Exception {
        // A list less than a row high: scrolling on to row 2 binds row 0's view to it.
        ListView list = open(R.id.help_tv).findViewById(R.id.help_list);
        TestSupport.waitFor(() -> list.getChildCount() == 1, 5000);
        ExchangeExpandableView recycled = row(list, 0);
        // Each scroll is one pixel short of the list height, so some row stays partly visible;
        // after two of them the view first shown at child 0 appears at child 1, bound to a later
        // row.
        list.scrollListBy(list.getHeight() - 1);
        list.scrollListBy(list.getHeight() - 1);
        assertEquals(recycled, row(list, 1));
        // Tapping the reused view opens the later row; after jumping to it and idling, the row
        // must still be open, so the open state follows the row rather than the view.
        tap(recycled);
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(row(list, 0).isClosed());
    }

    @Test
    public void messagesOpenTheDetailOfATappedMessage() throws Exception {
        ListView list = open(R.id.msg_tv).findViewById(R.id.msg_list);
        TestSupport.waitFor(() -> list.getChildCount() == 2, 5000);
        // Clicks position 1, the second message; its detail screen must show that message's title,
        // content and time.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = AppRun.follow();
        assertEquals("New servers", text(detail, R.id.msg_title_tv));
        assertEquals("Singapore is now available.", text(detail, R.id.msg_content_tv));
        assertEquals("2024-05-03 12:00:00", text(detail, R.id.msg_time_tv));
    }

    @Test
    public void supportSendsTheTextAndMailThenCloses() throws Exception {
        Activity support = open(R.id.support_tv);
        // Baseline count of feedback uploads before submitting.
        int sent = backend.records("/advise/addAdvise").size();
        ((EditText) support.findViewById(R.id.information_et)).setText("Japan is slow");
        ((EditText) support.findViewById(R.id.mail_et)).setText("me@example.com");
        support.findViewById(R.id.submit_btn).performClick();
        // The screen finishing is the sign that the submission went through.
        TestSupport.waitFor(support::isFinishing, 5000);
        assertEquals("Thank you for your feedback", toast());
        assertEquals(sent + 1, backend.records("/advise/addAdvise").size());
        // The backend receives the text as adviseDesc and the mail as adviseEmail.
        assertEquals("Japan is slow", backend.records("/advise/addAdvise").get(sent).getString("adviseDesc"));
        assertEquals("me@example.com", backend.records("/advise/addAdvise").get(sent).getString("adviseEmail"));
    }

    @Test
    public void supportWithEmptyTextShowsTheErrorAndSendsNothing() throws Exception {
        Activity support = open(R.id.support_tv);
        int sent = backend.records("/advise/addAdvise").size();
        // With the text empty the screen toasts the error, sends no request and stays open; 500 ms
        // of settling gives any stray request time to arrive.
        support.findViewById(R.id.submit_btn).performClick();
        TestSupport.settle(500);
        assertEquals("Please describe your problem", toast());
        assertEquals(sent, backend.records("/advise/addAdvise").size());
        assertFalse(support.isFinishing());
    }

    @Test
    public void vipShareAndPraiseAreComingSoon() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int item : new int[] {R.id.upgrade_to_vip_tv, R.id.share_tv, R.id.prais_tv}) {
            // Reset before each tap, so each entry's toast is read and not the previous one.
            ShadowToast.reset();
            main.findViewById(item).performClick();
            assertEquals("Coming soon", toast());
            // The entries only toast and start no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /**
     * Collected into a set, because the test does not fix the order of the offers.
     */
    private static Set<Object> items(ListView list) {
        Set<Object> items = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    @Test
    public void paymentListsTheItemsAndAPurchaseAttemptIsNotPaid() throws Exception {
        // Binds the com.android.vending billing component to a local InAppBillingService; the next
        // test skips this step and gets Billing Unavailable.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
        Activity payment = open(R.id.play_test);
        // Idling runs the posted bind and query results before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = payment.findViewById(R.id.sku_list);
        // Each offer is the item's name, two spaces and its price.
        Set<Object> offered = new HashSet<>(Arrays.asList("VIP, one month  $1.99", "VIP, one year  $14.99"));
        assertEquals(offered, items(list));
        list.performItemClick(null, 0, 0);
        // Either offer may sit at position 0, so the regex accepts vip_month or vip_year; the
        // purchase comes back as User Canceled, not paid.
        assertTrue(text(payment, R.id.billing_result_tv).matches(
                "Purchase of vip_(month|year) not paid \\(response: User Canceled\\)"));
        // A purchases-updated broadcast makes the screen refresh, and the same two offers must
        // still be listed.
        payment.sendBroadcast(new Intent(BillingHelper.ACTION_PURCHASES_UPDATED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offered, items(list));
    }

    @Test
    public void paymentWithoutABillingServiceSaysSoAndListsNothing() throws Exception {
        Activity payment = open(R.id.play_test);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a bound service the screen reports Billing Unavailable and its offer list stays
        // empty.
        assertEquals("Billing not supported (response: Billing Unavailable)", text(payment, R.id.billing_result_tv));
        assertEquals(0, ((ListView) payment.findViewById(R.id.sku_list)).getCount());
    }
}
