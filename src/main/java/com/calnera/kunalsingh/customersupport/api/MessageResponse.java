/*
 * Holds the verify-OTP reply as Gson maps it: each field takes the JSON key named in its
 * SerializedName, and a key missing from the reply leaves its field null.
 */
package com.calnera.kunalsingh.customersupport.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the verify-OTP call, filled by Gson: the session token, the string that stands for the
 * mobile number, and the profile known for that number.
 */
public class MessageResponse {
    /**
     * MainScreenTest reads this value after verifying an OTP and stores it with
     * PrefsHelper.setEncyToken before sending a profile update.
     */
    @SerializedName("token")
    public String token;
    @SerializedName("encryptStr")
    public String encryptStr;
    @SerializedName("data")
    public List<UserData> data;

    /**
     * Static, so Gson can build each entry without an enclosing MessageResponse.
     */
    public static class UserData {
        @SerializedName("mobileNumber")
        public String mobileNumber;
        @SerializedName("userCategory")
        public String userCategory;
        @SerializedName("userName")
        public String userName;
        @SerializedName("emailId")
        public String emailId;
        // The key is spelled as the server sends it.
        @SerializedName("establismentName")
        public String establishmentName;
        @SerializedName("state")
        public String state;
        @SerializedName("city")
        public String city;
        @SerializedName("address")
        public String address;
    }
}
