package com.calnera.kunalsingh.customersupport.fragment_classes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

/**
 * Shows the contact page in a WebView. The page loads only when the network is available; offline,
 * a toast is shown and the view stays empty.
 */
public class ContactUsFragment extends Fragment {
    private WebView webView;
    ProgressDialog progressDialog;
    View rootView;

    /*
     * Called when Fragment is visible to user.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreen(screenName());
    }

    /** The name the screen is tracked under; the other pages of this site give their own. */
    protected String screenName() {
        return "ContactusFragment";
    }

    /** The page of the site that this screen loads. */
    protected String page() {
        return "contactUs";
    }

    /*
     * Called to have the fragment instantiate its user interface view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contactus_screen, container, false);
        webView = rootView.findViewById(R.id.simpleWebView);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Set a Web View Client
            webView.setWebViewClient(new ContactWebViewClient());
            // The dialog cannot be cancelled by the user, so it stays up until onPageFinished
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            // Enable JavaScript
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Part-locator users send an empty username; all others send the stored user name.
            // Both send the stored mobile number; the user name is URL-encoded.
            if (PrefsHelper.isPartLocator(getActivity())){
                webView.loadUrl("https://ecatalogue.example:8080/catalog/"+page()+"?username="+""+"&mobileNumber="+PrefsHelper.getUserMobile(getActivity()));
            }else {
                webView.loadUrl("https://ecatalogue.example:8080/catalog/"+page()+"?username="+Uri.encode(PrefsHelper.getUserName(getActivity()))+"&mobileNumber="+PrefsHelper.getUserMobile(getActivity()));
            }

        } else {
            AppUtils.showToast(getActivity(), "You are offline");
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     *  Extending the WebViewClient class to bind with the web view
     */
    private class ContactWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can run for more than one load, so dismiss only while the dialog is
            // showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in. ACTION_DIAL does not place the
            // call itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                // Only a page load dismisses the dialog again
                if (!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            // Returning true for every URL stops the WebView from navigating on its own. Schemes
            // other than tel, http and https are dropped.
            return true;
        }
    }
}
