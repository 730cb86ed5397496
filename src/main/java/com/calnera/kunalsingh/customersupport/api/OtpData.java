/*
 * Carries the OTP reply that Gson parses: the otp string and a list of UserInfo records read from
 * the "model" key. As a Parcelable it writes and reads only otp, so models is null on any copy
 * rebuilt from a Parcel.
 */
package com.calnera.kunalsingh.customersupport.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OtpData implements Parcelable {
    @SerializedName("otp")
    public String otp;
    @SerializedName("model")
    public List<UserInfo> models;
    public static final Creator<OtpData> CREATOR = new Creator<OtpData>() {
        @Override
        public OtpData createFromParcel(Parcel in) {
            return new OtpData(in);
        }

        @Override
        public OtpData[] newArray(int size) {
            return new OtpData[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them, so a field added to one method must
     * be added to the other at the same position.
     */
    protected OtpData(Parcel in) {
        otp = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(otp);
    }

    /**
     * Gson fills these fields from their SerializedName keys, and a key missing from the reply
     * leaves its field null.
     */
    public static class UserInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("email")
        public String email;
        @SerializedName("token")
        public String token;
        @SerializedName("mobileNumber")
        public String mobileNumber;
    }
}
