/*
 * Shows a part's details or its locations in a WebView, using the part number, page choice and
 * state passed as intent extras. The part number is normalised, and then one of two catalogue URLs
 * is loaded with the user identity from PrefsHelper. A blocking progress dialog stays up until the
 * web client reports a finished page. Link handling and back navigation follow the same pattern as
 * FastMovingParts, except that a tel: link also closes the task.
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

public class QuickSearchWebview extends AppCompatActivity {
    /**
     * Created only in the online branch of onCreate, which is also the only place the web client
     * that uses it is attached.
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
        getSupportActionBar().setTitle("Quick Search Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        webView = findViewById(R.id.simpleWebView);
        // Requires extras that carry a non-null "PartID", since the next lines call methods on it.
        String partID = getIntent().getExtras().getString("PartID");
        // All whitespace is removed and letters are upper-cased, so " ab 12c " becomes "AB12C"
        // before it goes into the query.
        partID = partID.replaceAll("\\s+", "");
        partID = partID.toUpperCase();
        // "webForURL" picks the page: "partDesc", in any letter case, loads part details,
        // "partLoc" loads part locations together with the state, and any other value loads no
        // page.
        String url = getIntent().getExtras().getString("webForURL");
        String state = getIntent().getExtras().getString("stateName");
        if (AppUtils.isNetworkAvailable(QuickSearchWebview.this)) {
            webView.setWebViewClient(new QuickSearchWebClient());
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();   // Display Progress Dialog
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // A wide viewport lets the page's viewport meta tag set the layout width, a setting
            // that FastMovingParts does not apply.
            webView.getSettings().setUseWideViewPort(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // Cached copies are served even when expired, and the network is used only when
                // nothing is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            }
            // Part-locator users send an empty username, and others send the stored name through
            // Uri.encode. partID and state are appended without encoding, and partID has no
            // whitespace left after the normalising step above.
            if (PrefsHelper.isPartLocator(this)) {
                if (url.equalsIgnoreCase("partDesc")) {
                    webView.loadUrl("https://ecatalogue.motorparts.example:8080/catalog/bomPartDetails?partNo=" + partID + "&username=" + "" + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
                } else if (url.equalsIgnoreCase("partLoc")) {
                    webView.loadUrl(" https://ecatalogue.motorparts.example:8080/catalog/partLocatorDetails?partNo=" + partID + "&state=" + state + "&username=" + "" + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
                }
            } else {
                if (url.equalsIgnoreCase("partDesc")) {
                    webView.loadUrl("https://ecatalogue.motorparts.example:8080/catalog/bomPartDetails?partNo=" + partID + "&username=" + Uri.encode(PrefsHelper.getUserName(this)) + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
                } else if (url.equalsIgnoreCase("partLoc")) {
                    webView.loadUrl(" https://ecatalogue.motorparts.example:8080/catalog/partLocatorDetails?partNo=" + partID + "&state=" + state + "&username=" + Uri.encode(PrefsHelper.getUserName(this)) + "&mobileNumber=" + PrefsHelper.getUserMobile(this));
                }
            }
        } else {
            AppUtils.showToast(this, "You are offline");
        }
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
            // The toolbar up arrow acts like back, stepping through web history before leaving the
            // screen.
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
        // Returning true marks the home item as handled.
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
     * Same link handling as in FastMovingParts, except for the extra finishAffinity on tel: links.
     */
    private class QuickSearchWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                // After the dialer starts, finishAffinity closes this screen and the activities
                // below it in the task, so leaving the dialer does not come back here.
                finishAffinity();
            } else if (url.startsWith("http:") ||
                    url.startsWith("https:")) {
                view.loadUrl(url);
                // Only page loads end in onPageFinished, which dismisses the dialog
                if (!progressDialog.isShowing()) {
                    progressDialog.show();   // Display Progress Dialog
                }
            }
            // Returning true for every URL stops the WebView's own loading, so other schemes lead
            // to no action.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once per navigation, and the check makes the extra
            // calls no-ops.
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
        // Tracked under a fixed screen name instead of the class name.
        AppController.getInstance().trackScreen("QuickSearchPartDetails");
    }
}
