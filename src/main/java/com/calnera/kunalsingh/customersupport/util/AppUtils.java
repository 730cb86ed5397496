/*
 * Static helpers used across the app: a toast with a custom background, a check for a Wi-Fi or
 * mobile connection, and an email format check.
 */
package com.calnera.kunalsingh.customersupport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.calnera.kunalsingh.customersupport.R;

public class AppUtils {
    private static String TAG = "Utils";
    /**
     * Holds the most recently shown toast; each showToast call replaces it.
     */
    static Toast toast;

    /** Generic method for displaying toasts
     */
    public static void showToast(Context context, String message) {
        // The toast is created with a placeholder space so its view exists. The view then gets the
        // drawable background, and setText puts in the real message.
        toast = Toast.makeText(context, " ", Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_drawable); //Your custom background resource
        toast.setText(message);
        toast.show();
    }


    /***
     * Check status of available current network provider whether connected or
     * not
     */


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifi = false;
        boolean mobile = false;

        // Each network type is null-checked before use because getNetworkInfo returns null when
        // the device does not support that type. A connection still being set up counts as
        // connected.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
            mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        // True when either Wi-Fi or mobile reports connected or connecting; other transports are
        // not checked.
        if (wifi || mobile) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isValidEmail(String email) {
        // The platform EMAIL_ADDRESS pattern must match the whole string, and a null email throws
        // from matcher.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
