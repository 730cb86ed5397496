/*
 * Builds the JSON request bodies and fixed endpoint addresses for the login, OTP and
 * profile-update calls. getInstance lazily creates one shared instance, which holds no per-request
 * state, and each build method returns a new JSONObject. Most string inputs are trimmed before
 * they are stored, so a null argument for a trimmed field throws NullPointerException instead of
 * being skipped. A JSONException from put is printed, and the partly filled object is returned.
 */
package com.calnera.kunalsingh.customersupport.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBuilder {
    private static QueryBuilder instance;
    private final String tag = "QueryBuilder";


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static QueryBuilder getInstance() {
        if (instance == null) {
            instance = new QueryBuilder();
        }
        return instance;
    }



    /**
     * User information is passed as a input parameter to the API, final query
     * is build accordingly.
     */
    public JSONObject buildGetOtpQuery(Context context, String mobileNumber, String appVersion, String deviceModel,
                                       String imeiNumber) {
        JSONObject queryString = new JSONObject();

        try {
            // mobileNumber and appVersion are trimmed, so they must be non-null. deviceModel and
            // imeiNumber are stored as given, and a null value for either removes that key,
            // because JSONObject.put with null removes the mapping.
            queryString.put("mobileNumber", mobileNumber.trim());
            queryString.put("appVersion", appVersion.trim());
            // osName is the same fixed value in every login and OTP request built here.
            queryString.put("osName", "Android");
            queryString.put("deviceModel", deviceModel);
            queryString.put("imeiNumber", imeiNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hands the body to Logger, which acts only when its flag is enabled.
        Logger.log("LoginWithMob", "generateGetOTPQuery", queryString.toString());

        return queryString;
    }

    /**
     * This method is use to string together query by passing user information
     */
    public JSONObject buildVerifyOtpQuery(Context context, String mobileNumber, String otp) {
        JSONObject queryString = new JSONObject();

        try {
            // Both values are trimmed, so an OTP typed as " 1234 " is sent as "1234", and a null
            // for either throws.
            queryString.put("mobileNumber", mobileNumber.trim());
            queryString.put("otp", otp.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log(tag, "verifyOTPAPI Data ", " " + queryString.toString());

        return queryString;
    }

    /*
     * This method is use to string together query by passing user information
     */
    public JSONObject buildLoginQuery(Context context, String userName, String password,String appVersion,String deviceModel,String imeiNumber) {
        JSONObject queryString = new JSONObject();
        try {
            try {
                // Credentials are encoded to UTF-8 bytes and then to Base64. Base64.DEFAULT ends
                // the output with a newline, which trim removes: "ab" becomes "YWI=\n" and then
                // "YWI=". Inputs longer than 57 bytes also get an inner line break, which trim
                // leaves in place.
                queryString.put("username", Base64.encodeToString(userName.getBytes("UTF-8"), Base64.DEFAULT).trim());
                queryString.put("password",
                        Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT).trim());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryString.put("appVersion", appVersion.trim());
            queryString.put("osName", "Android");
            queryString.put("deviceModel", deviceModel);
            queryString.put("imeiNumber", imeiNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryString;
    }

    public JSONObject buildUpdateUserQuery(Context context, String userName, String mobileNumber,
                                           String userCategory, String emailId, String establishmentName, String state, String city, String address) {
        JSONObject queryString = new JSONObject();
        try {

            // Every field is trimmed, so any null argument throws NullPointerException before the
            // body is complete. The key establismentName uses the same spelling as the PrefsHelper
            // key.
            queryString.put("userName", userName.trim());
            queryString.put("mobileNumber", mobileNumber.trim());
            queryString.put("userCategory", userCategory.trim());
            queryString.put("emailId", emailId.trim());
            queryString.put("establismentName", establishmentName.trim());
            queryString.put("state", state.trim());
            queryString.put("city", city.trim());
            queryString.put("address", address.trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryString;
    }


    public String getLoginUrl() {
        // All four URL getters return fixed addresses that share one host, port and base path.
        StringBuilder uriBuilder = new StringBuilder("https://catalogue.example:8080/SupportService/auth/login");
        return uriBuilder.toString();
    }

    public String getUpdateUserUrl() {
        // The update-user, OTP and verify-OTP endpoints end in a /v1 suffix, and the login
        // endpoint does not.
        StringBuilder uriBuilder = new StringBuilder("https://catalogue.example:8080/SupportService/auth/updateUser/v1");
        return uriBuilder.toString();
    }

    public String getOtpUrl() {
        StringBuilder uriBuilder = new StringBuilder("https://catalogue.example:8080/SupportService/auth/validateMobileNumber/v1");
        // Logger records the address only when its flag is enabled.
        Logger.log("TAG", "getOTPAPI", uriBuilder.toString());
        return uriBuilder.toString();
    }

    public String getVerifyOtpUrl() {
        StringBuilder uriBuilder = new StringBuilder("https://catalogue.example:8080/SupportService/auth/validateOTPNumber/v1");
        Logger.log("verifyOTPAPI", "verifyOTPAPI", uriBuilder.toString());
        return uriBuilder.toString();
    }


}
