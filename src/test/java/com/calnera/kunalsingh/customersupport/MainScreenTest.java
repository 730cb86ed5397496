/*
 * Exercises MainActivity: the home screen and its banner pager, the drawer rows in the normal and
 * the part-locator list, the pages and screens each row opens, the logout and back confirmations,
 * the profile form and analytics tracking. open sets part-locator mode before building the
 * activity, because the drawer list depends on it. tap sends a real touch through the drawer's
 * RecyclerView and settles the drawer's closing slide, and the other helpers read the body
 * fragment, toolbar title, toasts and started intents that follow. The profile update test first
 * gets a session token through the app's own OTP requests.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnera.kunalsingh.customersupport.analytics.AnalyticsTrackers;
import com.calnera.kunalsingh.customersupport.api.*;
import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;
import com.calnera.kunalsingh.customersupport.fragment_classes.*;
import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;
import com.calnera.kunalsingh.customersupport.home.*;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;
import com.google.android.gms.analytics.Tracker;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import supportservice.SupportService;

// Tall enough for all nine drawer rows to be laid out.
@Config(qualifiers = "h1000dp")
public class MainScreenTest extends AppTestCase {
    /**
     * A ten-digit number, which the profile form's mobile check accepts.
     */
    private static final String MOBILE = "9123456780";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnHomeWithGreetingAndDrawerRows() {
        PrefsHelper.setUserName(app, "asha");
        MainActivity main = open(false);
        assertEquals(app.getString(R.string.title_home), title(main));
        assertEquals("Hello, asha", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());
        // -1 means no row shows the new badge; in the part-locator list only row 4 does.
        assertRows(main, R.array.nav_drawer_labels, -1);
        assertRows(open(true), R.array.nav_drawer_new_labels, 4);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndPages() {
        PrefsHelper.setUserName(app, "asha");
        PrefsHelper.setUserMobile(app, "9876543210");
        MainActivity main = open(false);
        int[] rows = {1, 2, 6};
        int[] titles = {R.string.title_company_profile, R.string.title_about_hgp, R.string.title_contact};
        Class<?>[] screens = {CompanyProfileFragment.class, AboutHgpFragment.class, ContactUsFragment.class};
        String[] tracked = {"CompanyProfileFragment", "AboutHgpFragment", "ContactusFragment"};
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            // The lookahead split keeps the '?' with the query, so a URL ending in
            // 'companyProfile?username=...' splits into the page part and '?username=...'.
            String[] url = loaded(main, rows[i]).split("(?=\\?)", 2);
            assertEquals(screens[i], body(main).getClass());
            assertEquals(app.getString(titles[i]), title(main));
            assertEquals("?username=asha&mobileNumber=9876543210", url[1]);
            // The tracked name is the screen's own screenName value, which for ContactUsFragment
            // is spelled with a lower-case u.
            assertEquals(tracked[i], AppController.getInstance().getDefaultTracker().get("&cd"));
            pages.add(url[0]);
        }
        // Three distinct page parts show that each row loads its own page.
        assertEquals(3, pages.size());
        tap(main, 3);
        assertStarted(main, AdvanceSearchActivity.class);
        tap(main, 4);
        assertStarted(main, QuickSearchFragment.class);
        // Outside part-locator mode, row 5 starts an external view intent rather than one of the
        // app's activities.
        tap(main, 5);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://mobileapps.company.example/part_locator", web.getDataString());
    }

    @Test
    public void partLocatorRowsAndOfflinePages() {
        PrefsHelper.setUserName(app, "asha");
        PrefsHelper.setUserMobile(app, "9876543210");
        MainActivity main = open(true);
        // In the part-locator list, row 4 starts Scheme Detail and row 5 shows the profile form in
        // the body.
        tap(main, 4);
        assertStarted(main, SchemeDetailActivity.class);
        tap(main, 5);
        assertTrue(body(main) instanceof RegisterFragment);
        assertEquals(app.getString(R.string.title_profile), title(main));
        // Part-locator users load the contact page with an empty username.
        assertTrue(loaded(main, 6).endsWith("/contactUs?username=&mobileNumber=9876543210"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Offline, the page fragment still opens but loads nothing, so loaded returns null, and
        // the offline toast shows.
        assertNull(loaded(main, 1));
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAndBackAskBeforeActing() {
        PrefsHelper.setUserName(app, "asha");
        MainActivity main = open(false);
        // Row 7 only asks first: nothing starts until the dialog's positive button is pressed.
        tap(main, 7);
        assertNull(shadowOf(main).getNextStartedActivity());
        confirm();
        // Confirming clears the stored user name, starts the login screen and finishes main.
        assertEquals("", PrefsHelper.getUserName(app));
        assertStarted(main, LoginScreenActivity.class);
        assertTrue(main.isFinishing());

        MainActivity other = open(false);
        // Back asks in the same way and finishes only once confirmed.
        other.onBackPressed();
        assertFalse(other.isFinishing());
        confirm();
        assertTrue(other.isFinishing());
    }

    @Test
    public void homeShowsBannersAndTilesOpenSearches() {
        MainActivity main = open(false);
        ViewPager pager = main.findViewById(R.id.pager);
        // The drawables expected for the pages, in pager order.
        int[] images = {R.drawable.hero_home2, R.drawable.hero_home3, R.drawable.hero_home1};
        assertEquals(images.length, pager.getAdapter().getCount());
        for (int i = 0; i < images.length; i++) {
            pager.setCurrentItem(i, false);
            idle();
            ImageView shown = null;
            // With smooth scrolling off the pager jumps straight to the page, and the page on show
            // is the child whose left edge equals the pager's scroll position.
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) shown = pager.getChildAt(c).findViewById(R.id.imageView);
            }
            assertEquals(images[i], shadowOf(shown.getDrawable()).getCreatedFromResId());
        }
        int[] tiles = {R.id.lnyMyBike, R.id.lnySearchModel, R.id.lnyFastMoving, R.id.lnyServiceKit};
        Class<?>[] screens = {SearchMyBike.class, SearchByModel.class, FastMovingParts.class, ServiceKits.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertStarted(main, screens[i]);
        }
        tap(main, 6); // the banner pages leave with Home
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof HomeFragment.SwipeImageFragment);
    }

    @Test
    public void profileChecksRunInOrder() {
        MainActivity main = open(true);
        View form = profile(main);
        String mandatory = "This field is mandatory";
        // The category is checked before any field; id 0 with a null value clicks without typing
        // anything.
        assertEquals("Please select user category.", submit(form, 0, null));
        ((Spinner) form.findViewById(R.id.spinerUserCategiry)).setSelection(1);
        submit(form, 0, null);
        assertEquals(mandatory, error(form, R.id.edtTxtUserName));
        submit(form, R.id.edtTxtUserName, "Ravi");
        assertEquals(mandatory, error(form, R.id.edtTxtUserMobile));
        // A five-digit number fails with a toast rather than with an error on the field.
        assertEquals("Enter valid mobile number.", submit(form, R.id.edtTxtUserMobile, "91234"));
        submit(form, R.id.edtTxtUserMobile, MOBILE);
        assertEquals(mandatory, error(form, R.id.edtTxtCity));
        assertEquals("Enter valid email ID", submit(form, R.id.edtTxtCity, "Delhi"));
        // Every field is valid but terms are unchecked, so the last check fails and nothing
        // starts.
        assertEquals("Please check terms and condition", submit(form, R.id.edtTxtUserEmail, "ravi@example.com"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void profileUpdateStoresUserAndReopensMain() throws Exception {
        SupportService.start();
        PrefsHelper.setUserName(app, "Ravi Kumar");
        PrefsHelper.setUserMobile(app, MOBILE);
        PrefsHelper.setUserEmail(app, "ravi@example.com");
        PrefsHelper.setUserCity(app, "Delhi");
        PrefsHelper.setUserCategory(app, "Customer");
        MainActivity main = open(true);
        // Stored before the form is sent, since an update without a session comes back as a
        // SESSION error.
        PrefsHelper.setEncyToken(app, token(main));
        View form = profile(main);
        Spinner category = form.findViewById(R.id.spinerUserCategiry);
        // The form comes prefilled from the stored profile.
        assertEquals("Customer", category.getSelectedItem());

        // Position 2 is Retailer.
        category.setSelection(2);
        ((CheckBox) form.findViewById(R.id.chkTerms)).setChecked(true);
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertStarted(main, MainActivity.class);
        // Exactly one MainActivity is started for the update.
        assertNull("one main screen", shadowOf(main).getNextStartedActivity());
        // Choosing Retailer turns part-locator mode off, and the stored name loses its space.
        assertEquals("RaviKumar " + MOBILE + " Retailer false true", PrefsHelper.getUserName(app) + " "
                + PrefsHelper.getUserMobile(app) + " " + PrefsHelper.getUserCategory(app) + " "
                + PrefsHelper.isPartLocator(app) + " " + PrefsHelper.isLoggedIn(app));
        Map<String, String> sent = SupportService.profile(MOBILE); // what the form was filled with
        assertEquals("Ravi Kumar Retailer ravi@example.com Delhi", sent.get("userName") + " "
                + sent.get("userCategory") + " " + sent.get("emailId") + " " + sent.get("city"));

        // Switching back to Customer at position 1 turns part-locator mode on again, and the wait
        // ends when it does.
        category.setSelection(1);
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> PrefsHelper.isPartLocator(app));
        assertEquals("Customer", PrefsHelper.getUserCategory(app));
        assertEquals("Customer", SupportService.profile(MOBILE).get("userCategory"));
    }

    @Test
    public void screensAreTrackedOnOneTracker() {
        open(false);
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
        assertEquals("HomeFragment", tracker.get("&cd"));
        assertEquals("screenview", tracker.get("&t"));
        // One tracker serves both paths, and a second initialize throws, which is why AppTestCase
        // resets the holder after every test.
        assertSame(tracker, AppController.getInstance().getDefaultTracker());
        assertThrows(IllegalStateException.class, () -> AnalyticsTrackers.initialize(app));
    }

    private MainActivity open(boolean partLocator) {
        PrefsHelper.setPartLocator(app, partLocator);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Row 0 must be the only underlined title, the App Version row shows ' - 1.0' after its label,
     * and badge is the one row whose newText view is visible.
     */
    private void assertRows(MainActivity main, int labels, int badge) {
        String[] titles = app.getResources().getStringArray(labels);
        RecyclerView list = main.findViewById(R.id.drawerList);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView title = row.findViewById(R.id.title);
            assertEquals(titles[i].equals("App Version") ? "App Version - 1.0" : titles[i], title.getText().toString());
            assertEquals(i == 0, (title.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
            assertEquals(i == badge, row.findViewById(R.id.newText).getVisibility() == View.VISIBLE);
        }
    }

    // Taps a drawer row through its RecyclerTouchListener; the open drawer must close.
    private static void tap(MainActivity main, int row) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.drawerList);
        View v = list.getLayoutManager().findViewByPosition(row);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN and an UP at the same instant, both at the row's centre, form a tap that the
            // RecyclerTouchListener accepts.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() / 2f, 0));
        }
        // Moves the clock on a second so that delayed work posted by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // Robolectric draws no frames, so the drawer's slide is settled here
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static String loaded(MainActivity main, int row) {
        tap(main, row);
        // Returns null when the WebView was handed no URL, as happens offline.
        return shadowOf((WebView) body(main).requireView().findViewById(R.id.simpleWebView)).getLastLoadedUrl();
    }

    private static View profile(MainActivity main) {
        // Row 5 is the profile form only in the part-locator list, so callers open main with
        // part-locator mode on.
        tap(main, 5);
        return body(main).requireView();
    }

    private static Fragment body(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static void assertStarted(MainActivity main, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms, and the idle pass lets its action run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * An id of 0 submits without typing; the latest toast is returned, which may still be one left
     * from an earlier click.
     */
    private static String submit(View form, int id, String value) {
        if (id != 0) ((TextView) form.findViewById(id)).setText(value);
        form.findViewById(R.id.btnRegister).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String error(View form, int id) {
        // String.valueOf gives 'null' when the field has no error.
        return String.valueOf(((TextView) form.findViewById(id)).getError());
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvToolbar)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A session token from the stand-in, through the app's own OTP requests.
    private static String token(MainActivity main) throws InterruptedException {
        QueryBuilder q = QueryBuilder.getInstance();
        // One listener serves both requests, and data is reset between them so the second wait
        // ends only on the verify reply.
        Reply reply = new Reply();
        new OtpRequest().send(main, q.getOtpUrl(), q.buildGetOtpQuery(main, MOBILE, "1.0", "test", "0"), reply, 3, false);
        waitFor(() -> reply.data != null);
        // The OTP reply arrives as OtpData, and its code is sent back to verify.
        String otp = ((OtpData) reply.data).otp;
        reply.data = null;
        new MessageRequest().send(main, q.getVerifyOtpUrl(), q.buildVerifyOtpQuery(main, MOBILE, otp), reply, 4, false);
        waitFor(() -> reply.data != null);
        return ((MessageResponse) reply.data).token;
    }

    private static class Reply implements OtpRequest.OtpResponseListener, MessageRequest.MessageResponseListener {
        volatile Object data;

        public void onResult(int type, String message, Object data) { this.data = data; }

        /**
         * Any error message fails the test at once, with that message.
         */
        public void onMessage(String message, int type, BaseApiController.ErrorType error) { throw new AssertionError(message); }
    }
}
