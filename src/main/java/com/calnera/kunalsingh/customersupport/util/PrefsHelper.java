/*
 * Stores the logged-in user's session and profile values in the default SharedPreferences of the
 * given Context. Each typed setter or getter pairs a fixed key with one of the generic helpers
 * putString, putBoolean, getString or getBoolean, which fetch the preferences again on every call.
 * Writes use commit, so each call returns only after its value is written. Defaults differ by
 * getter: name, category, establishment, city and address return an empty string when unset,
 * email, ency token and mobile return null, and both flags return false.
 */
package com.calnera.kunalsingh.customersupport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Every helper is static and takes a Context, so callers never need an instance of this activity.
 */
public class PrefsHelper extends PreferenceActivity {


    // login data
    private static final String KEY_ISLOGIN = "islogin";
    /**
     * These strings are the names stored on disk. Changing any spelling, such as establismentName,
     * leaves values saved under the old name unreadable.
     */
    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_USERNAME = "userName";
    private static final String KEY_USER_EMAIL = "userEmail";
    private static final String KEY_MOBLENO = "userMobileNumber";
    private static final String KEY_USERCATEGORY = "userCategory";
    private static final String KEY_USERCITY = "userCity";
    private static final String KEY_USERADDRESS = "userAddress";
    private static final String KEY_ESTABLISHMENTNAME = "establismentName";
    private static final String KEY_ISPARTLOCATOR = "isPartLocator";
    private static final String KEY_ENCYTOKEN = "encyToken";

    /**
     * Only calls the superclass; no preference screen is loaded here.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void setAuthToken(Context context, String authToken) {
        putString(context, KEY_AUTH_TOKEN, authToken);
    }

    /**
     * The argument, whatever the parameter is called, is saved under the userName key and read
     * back by getUserName.
     */
    public static void setUserName(Context context, String userId) {
        putString(context, KEY_USERNAME, userId);
    }

    /**
     * Writes to the encyToken key, which is separate from the authToken key that setAuthToken
     * uses.
     */
    public static void setEncyToken(Context context, String authToken) {
        putString(context, KEY_ENCYTOKEN, authToken);
    }

    public static void setUserEmail(Context context, String email) {
        putString(context, KEY_USER_EMAIL, email);
    }

    public static void setUserMobile(Context context, String mobileno) {
        putString(context, KEY_MOBLENO, mobileno);
    }

    public static void setUserCategory(Context context, String userCategory) {
        putString(context, KEY_USERCATEGORY, userCategory);
    }

    public static void setEstablishmentName(Context context, String establishmentName) {
        putString(context, KEY_ESTABLISHMENTNAME, establishmentName);
    }

    public static void setUserCity(Context context, String userCity) {
        putString(context, KEY_USERCITY, userCity);
    }

    public static void setUserAddress(Context context, String userAddress) {
        putString(context, KEY_USERADDRESS, userAddress);
    }

    public static void setLoggedIn(Context context, boolean isLogin) {
        putBoolean(context, KEY_ISLOGIN, isLogin);
    }

    public static void setPartLocator(Context context, boolean isPartLocator) {
        putBoolean(context, KEY_ISPARTLOCATOR, isPartLocator);
    }

    public static boolean isLoggedIn(Context context) {

        // Defaults to false, so a fresh install or a cleared store reads as logged out.
        return getBoolean(context, KEY_ISLOGIN, false);

    }

    public static boolean isPartLocator(Context context) {

        return getBoolean(context, KEY_ISPARTLOCATOR, false);

    }

    public static String getUserName(Context context) {

        // A missing name comes back as an empty string, not null.
        return getString(context, KEY_USERNAME, "");

    }

    public static String getUserEmail(Context context) {

        // Returns null when unset, unlike getUserName, so callers must check before using the
        // result.
        return getString(context, KEY_USER_EMAIL, null);

    }

    public static String getEncyToken(Context context) {

        return getString(context, KEY_ENCYTOKEN, null);

    }

    public static String getUserMobile(Context context) {

        return getString(context, KEY_MOBLENO, null);

    }

    public static String getUserCategory(Context context) {

        return getString(context, KEY_USERCATEGORY, "");

    }
    public static String getEstablishmentName(Context context) {

        return getString(context, KEY_ESTABLISHMENTNAME, "");

    }

    public static String getUserCity(Context context) {

        return getString(context, KEY_USERCITY, "");

    }

    public static String getUserAddress(Context context) {

        return getString(context, KEY_USERADDRESS, "");

    }


    public static boolean getBoolean(Context context, String name, boolean default_value) {
        // The platform returns the same SharedPreferences instance for a given file within a
        // process, so fetching it on every call is cheap.
        SharedPreferences shared_preferece = PreferenceManager.getDefaultSharedPreferences(context);
        // Throws ClassCastException if the key holds a value that is not a boolean.
        return shared_preferece.getBoolean(name, default_value);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences shared_preferece = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit_preferrences = shared_preferece.edit();
        edit_preferrences.putBoolean(name, value);
        // commit writes synchronously before returning, so on the main thread the call waits for
        // storage I/O.
        edit_preferrences.commit();
    }

    public static String getString(Context context, String name, String default_value) {
        SharedPreferences shared_preferece = PreferenceManager.getDefaultSharedPreferences(context);
        return shared_preferece.getString(name, default_value);
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences shared_preferece = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit_preferrences = shared_preferece.edit();

        // A null value removes the key, so a later getString returns the caller's default.
        edit_preferrences.putString(name, value);
        edit_preferrences.commit();
    }

    public static void clearPrefs(Context context) {
        SharedPreferences shared_preferece = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit_preferrences = shared_preferece.edit();
        // Once committed, clear wipes every entry in the default preferences file, including keys
        // that this class does not define.
        edit_preferrences.clear();
        edit_preferrences.commit();
    }


}
