/*
 * Checks the catalogue WebView screens: the title and up arrow each one shows, the URL it loads
 * for the stored user, the part-locator and offline variants, the handling of links, and the quick
 * search form that feeds QuickSearchWebview. signIn stores a user name and mobile number before
 * every test, so the expected URLs are BASE, then the page, then the USER query. The helpers read
 * the WebView's shadow, so a page counts as loaded when its URL was the last one handed to the
 * WebView.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calnera.kunalsingh.customersupport.fragment_classes.AdvanceSearchActivity;
import com.calnera.kunalsingh.customersupport.fragment_classes.QuickSearchFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.SchemeDetailActivity;
import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;
import com.calnera.kunalsingh.customersupport.home.FastMovingParts;
import com.calnera.kunalsingh.customersupport.home.QuickSearchWebview;
import com.calnera.kunalsingh.customersupport.home.SearchByModel;
import com.calnera.kunalsingh.customersupport.home.SearchMyBike;
import com.calnera.kunalsingh.customersupport.home.ServiceKits;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class CatalogueTest extends AppTestCase {
    private static final String BASE = "https://ecatalogue.motorparts.example:8080/catalog/";
    /**
     * Matches what signIn stores; in part-locator mode the username is sent empty and the mobile
     * number stays.
     */
    private static final String USER = "username=asha&mobileNumber=9876543210";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        PrefsHelper.setUserName(app, "asha");
        PrefsHelper.setUserMobile(app, "9876543210");
    }

    @Test
    public void eachCatalogueScreenShowsTitleUpButtonAndLoadsItsPageForTheUser() {
        // Each row holds the screen class, its toolbar title and its page name under BASE.
        Object[][] screens = {{FastMovingParts.class, "Fast Moving Parts", "fmpc"},
                {SearchMyBike.class, "Search My Bike", "searchMyBike"},
                {SearchByModel.class, "Search By Model", "searchByModel"},
                {ServiceKits.class, "Service Kits", "serviceKits"},
                {AdvanceSearchActivity.class, "Advance Search", "advanceSearch"},
                {SchemeDetailActivity.class, "Scheme Detail", "schemeDetail"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            AppCompatActivity a = open((Class<? extends AppCompatActivity>) s[0], null);
            assertEquals(s[1], a.getSupportActionBar().getTitle());
            // Tests only the DISPLAY_HOME_AS_UP bit, because other display options may be set at
            // the same time.
            assertTrue(s[1] + " up", (a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertEquals(BASE + s[2] + "?" + USER, web(a).getLastLoadedUrl());
        }
    }

    @Test
    public void partLocatorSendsEmptyUsernameAndOfflineShowsToastAndLoadsNothing() {
        // Part-locator mode empties the username in every URL while keeping the mobile number.
        PrefsHelper.setPartLocator(app, true);
        String locator = "username=&mobileNumber=9876543210";
        assertEquals(BASE + "fmpc?" + locator, web(open(FastMovingParts.class, null)).getLastLoadedUrl());
        // The part number 'ab 12c' from quick arrives as AB12C, with its spaces removed and its
        // letters upper-cased.
        assertEquals(BASE + "bomPartDetails?partNo=AB12C&" + locator, loaded(quick("partDesc")));
        // Only the locator search adds the state parameter, placed between partNo and the user
        // query.
        assertEquals(BASE + "partLocatorDetails?partNo=AB12C&state=Goa&" + locator, loaded(quick("partLoc")));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both the mobile and the wifi network info cleared, each screen shows the offline
        // toast and loads no URL.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertOffline(open(FastMovingParts.class, null));
        // Clears the first toast, so the second assertOffline can pass only on a new toast from
        // QuickSearchWebview.
        ShadowToast.reset();
        assertOffline(quick("partDesc"));
    }

    @Test
    public void fastMovingPartsPageDialsBrowsesDropsOtherLinksAndBackWalksHistoryThenLeaves() {
        FastMovingParts a = open(FastMovingParts.class, null);
        browseAndDial(a);
        assertFalse(a.isFinishing());
        // With no history left, the up arrow finishes the screen instead of going back.
        web(a).setCanGoBack(false);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickSearchPageDialAlsoFinishes() {
        QuickSearchWebview a = quick("partDesc");
        browseAndDial(a);
        // Unlike FastMovingParts, QuickSearchWebview finishes once it has started the dialer.
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickSearchFormOpensPartDescriptionAndLocatorPagesOrFlagsEmptyPart() {
        MainActivity main = open(MainActivity.class, null);
        // Row 4 of the list shown outside part-locator mode starts QuickSearchFragment, and its
        // intent is used to open the form.
        main.onDrawerItemSelected(null, 4);
        QuickSearchFragment form = open(QuickSearchFragment.class, shadowOf(main).getNextStartedActivity());
        EditText part = form.findViewById(R.id.edtTxtPartNo);
        // A field holding only spaces counts as empty, so no activity starts and the field shows
        // the error.
        part.setText("  ");
        assertNull(click(form, R.id.btnPartDesc));
        assertEquals("This field is mandatory", part.getError().toString());
        // Leading and inner spaces stay in the extra, and the web screen strips them when it
        // builds the URL.
        part.setText(" ab 12 c");
        ((Spinner) form.findViewById(R.id.spinnerState)).setSelection(3);
        Intent desc = click(form, R.id.btnPartDesc);
        assertEquals(QuickSearchWebview.class.getName(), desc.getComponent().getClassName());
        assertEquals(" ab 12 c", desc.getStringExtra("PartID"));
        assertEquals("partDesc", desc.getStringExtra("webForURL"));
        assertEquals("Karnataka", desc.getStringExtra("stateName"));
        // Opening the web screen with the form's own intent closes the loop: ' ab 12 c' is loaded
        // as partNo=AB12C.
        assertEquals(BASE + "bomPartDetails?partNo=AB12C&" + USER, loaded(open(QuickSearchWebview.class, desc)));
        Intent loc = click(form, R.id.btnPartLoc);
        assertEquals("partLoc", loc.getStringExtra("webForURL"));
        assertEquals(BASE + "partLocatorDetails?partNo=AB12C&state=Karnataka&" + USER,
                loaded(open(QuickSearchWebview.class, loc)));
    }

    /**
     * Shared by both WebView screens: links to the site load in the same WebView, mailto links are
     * swallowed without starting anything, back and up each step back while there is history, and
     * tel links start the dialer.
     */
    private void browseAndDial(AppCompatActivity a) {
        ShadowWebView web = web(a);
        WebView view = a.findViewById(R.id.simpleWebView);
        String page = BASE + "part?id=7";
        // True together with the URL being loaded shows the client loads the link itself in the
        // same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, page));
        assertEquals(page, web.getLastLoadedUrl());
        // Also true, but the last loaded URL stays unchanged and no activity starts, so the link
        // is dropped.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        assertEquals(page, web.getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With history available, the back key and the up arrow each call goBack, giving two calls
        // and leaving the screen open.
        web.setCanGoBack(true);
        a.onBackPressed();
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // Only the dial intent matters here, so the return value is not checked.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:18001234567");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:18001234567"), dial.getData());
    }

    private static void assertOffline(Activity a) {
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        assertNull(web(a).getLastLoadedUrl());
    }

    /**
     * Builds the intent QuickSearchFragment would send, with part 'ab 12c' and state Goa, and
     * opens the screen with it.
     */
    private QuickSearchWebview quick(String webForUrl) {
        Intent i = new Intent(app, QuickSearchWebview.class).putExtra("PartID", "ab 12c")
                .putExtra("webForURL", webForUrl).putExtra("stateName", "Goa");
        return open(QuickSearchWebview.class, i);
    }

    /**
     * Idling after the click lets anything posted by it run before the started intent is read; the
     * result is null when nothing started.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.simpleWebView));
    }

    /**
     * Trimmed before comparing, so whitespace around the loaded URL does not fail the match.
     */
    private static String loaded(Activity a) {
        return web(a).getLastLoadedUrl().trim();
    }
}
