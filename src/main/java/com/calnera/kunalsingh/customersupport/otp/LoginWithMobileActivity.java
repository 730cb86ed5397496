/*
 * Collects a mobile number, asks the server for an OTP and moves on to VerifyOTPActivity once one
 * arrives. onCreate wires the views and reads the device ID before the click listener is set, so
 * androidId is filled by the first tap. onClick checks the trimmed number, then sends an
 * OtpRequest tagged 3 with the app version, a device name and the device ID, naming this activity
 * as listener. The reply comes back through onResult, or through onMessage with text to toast.
 */
package com.calnera.kunalsingh.customersupport.otp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.api.OtpData;
import com.calnera.kunalsingh.customersupport.api.OtpRequest;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechButton;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;

public class LoginWithMobileActivity extends AppCompatActivity implements View.OnClickListener, OtpRequest.OtpResponseListener{

    HiTechEditText mobileEdit;

    OtpData otpResponse;
    HiTechButton getStartedButton;
    /**
     * Starts as an empty string rather than null; onCreate overwrites it.
     */
    String androidId = "";

    /**
     * Upper-cases only the first character: null or empty gives "", a string already starting
     * upper-case is returned as is, and "abc" becomes "Abc".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * method to findViews by ID's that are present in xml file
     */
    private void findViews() {
        mobileEdit = findViewById(R.id.edtTxtMobNo);
        getStartedButton = findViewById(R.id.btnGetStarted);
    }

    /**
     * method to set listeners on view
     */
    private void setListeners(){
        getStartedButton.setOnClickListener(this);
    }

    /*Application Version*/
    private String getAppVersion(){
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResult(int type, String message, Object result) {
        // Only a non-null OtpData carrying a non-null otp moves on; otherwise nothing happens and
        // the user stays on this screen. The type argument is not checked.
        if(result!=null){
            otpResponse = (OtpData) result;
            if(otpResponse.otp != null){
                PrefsHelper.setUserMobile(this, mobileEdit.getText().toString().trim());
                Intent intent = new Intent(this, VerifyOTPActivity.class);
                // The keys "MobNumber" and "otp" are the ones VerifyOTPActivity reads in onCreate,
                // so both sides must use the same names.
                intent.putExtra("MobNumber", mobileEdit.getText().toString().trim());
                intent.putExtra("otp", otpResponse.otp);
                startActivity(intent);
                finishAffinity();
            }
        }
    }

    @Override
    public void onMessage(String message, int responseCode, BaseApiController.ErrorType errortype) {
        if(message != null){
            AppUtils.showToast(this, message);
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check avoids naming the maker twice. Manufacturer "abc" with model "abc X1"
        // gives "Abc X1", and with model "X1" it gives "Abc X1" as well. The match is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnGetStarted){
            // Checks run in order. Empty input marks the field with an error and focuses it. Any
            // length other than 10 shows a toast. Only exactly 10 characters after trimming send
            // the request, e.g. " 0123456789 ".
            if(mobileEdit.getText().toString().trim().equalsIgnoreCase("")){
                mobileEdit.setError("Please enter mobile number.");
                mobileEdit.requestFocus();

            }else if(mobileEdit.getText().toString().trim().length()!=10){
                AppUtils.showToast(this, "Enter valid mobile number.");
            }else{
                new OtpRequest().send(this, QueryBuilder.getInstance().getOtpUrl(), QueryBuilder.getInstance().buildGetOtpQuery(this, mobileEdit.getText().toString().trim(), getAppVersion(), getDeviceName(), androidId)
                        , LoginWithMobileActivity.this, 3, true);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_mobile_screen);

        //findViewByID
        findViews();

        androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        //setOnClickListener
        setListeners();
    }
}
