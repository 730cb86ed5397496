/*
 * Shows one catalogue web page inside a WebView when the device is online, with a blocking
 * progress dialog that the inner web client dismisses once a page finishes loading. The URL is
 * built from page() plus the user's name and mobile number from PrefsHelper, and the name is left
 * empty for part-locator users. title() and page() are protected, so a subclass can supply its own
 * text and page and reuse the rest. The web client keeps http and https links in the same view and
 * hands tel: links to the dialer, while back and the toolbar up arrow walk back through the page
 * history before closing the screen.
 */
package com.calnera.kunalsingh.customersupport.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.controller.AppController;

public class FastMovingParts extends AppCompatActivity {
    /**
     * Created only in the online branch of onCreate, and the web client that shows and dismisses
     * it is attached in that same branch, so it is set whenever the client runs.
     */
    ProgressDialog progressDialog;
    /** This screen's WebView, which the back-navigation helpers step through. */
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_moving_parts);
        Toolbar toolbar = findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        webView = findViewById(R.id.simpleWebView);

        // When offline, no client, settings or URL are applied, and the WebView stays blank apart
        // from the toast.
        if (AppUtils.isNetworkAvailable(this)) {
            webView.setWebViewClient(new FastMovingPartsWebClient());
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            // Shown before the first loadUrl and made non-cancelable, so it blocks the screen
            // until onPageFinished in the web client dismisses it.
            progressDialog.show();   // Display Progress Dialog
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Scripts and DOM storage are enabled for every page loaded here, including links
            // followed through the web client.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to
                // the network only when nothing is cached, so a revisited page may show older
                // content.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // Part-locator users, whom the registration screen flags as such, send an empty
            // username. Everyone else sends the stored name through Uri.encode so that spaces and
            // symbols stay inside the query value, and the mobile number is appended as stored.
            // With page() returning "fmpc", the path ends in catalog/fmpc?username=.
            if (PrefsHelper.isPartLocator(this)) {
                webView.loadUrl("https://ecatalogue.motorparts.example:8080/catalog/" + page() + "?username=" + "" + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
            } else {
                webView.loadUrl("https://ecatalogue.motorparts.example:8080/catalog/" + page() + "?username=" + Uri.encode(PrefsHelper.getUserName(this)) + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
            }
        } else {
            AppUtils.showToast(this, "You are offline");
        }

    }

    /** The toolbar title; the other catalogue screens give their own. */
    protected String title() {
        // Called once from onCreate, so an override changes only the toolbar text.
        return "Fast Moving Parts";
    }

    /** The catalogue page loaded, with the user query appended. */
    protected String page() {
        // Inserted unencoded as the path segment after catalog/, so an override must return text
        // that is already valid in a URL path.
        return "fmpc";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow behaves like the back key: it steps back through the WebView
            // history first and leaves the screen only when there is none.
            case android.R.id.home:
                if (canGoBackWebView()) {
                    goBackWebView();
                } else {
                    onBackPressed();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        // Returning true tells the framework that the home item was handled; every other item goes
        // to the superclass.
        return true;
    }

    // To check if go back method is applicable or not
    public boolean canGoBackWebView() {
        return webView.canGoBack();
    }

    // Go back in web view history.
    public void goBackWebView() {
        webView.goBack();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // Each press pops one page of web history, and the activity finishes only from the first
        // page.
        if (canGoBackWebView()) {
            goBackWebView();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Keeps navigation inside this screen: web links load in the same WebView with the loading
     * dialog, and tel: links open the dialer.
     */
    private class FastMovingPartsWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") ||
                    url.startsWith("https:")) {
                view.loadUrl(url);
                // Only page loads end in onPageFinished, which dismisses the dialog
                if (!progressDialog.isShowing()) {
                    progressDialog.show();   // Display Progress Dialog
                }
            }
            // Returning true for every URL stops the WebView from loading it itself, so schemes
            // other than tel:, http: and https: lead to no action.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once per navigation, and the check turns the extra
            // calls into no-ops.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(
                WebView view,
                WebResourceRequest request,
                WebResourceResponse errorResponse) {
            // Both error callbacks keep only the default handling, and the dialog is left for
            // onPageFinished to close.
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses getClass(), so a subclass is tracked under its own class name rather than this one.
        AppController.getInstance().trackScreen(getClass().getSimpleName());
    }

}
