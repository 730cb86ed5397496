/*
 * Checks the OTP the user types against the server. On success it stores the returned session and
 * profile and opens RegisterScreenActivity. onCreate takes the mobile number from the launching
 * intent, then wires the views. onClick sends a MessageRequest tagged 4 with that number and the
 * trimmed OTP, naming this activity as listener. The reply arrives in onResult, which acts only on
 * type 4, or in onMessage, which toasts any text. Back always leads to LoginScreenActivity with
 * the rest of the task cleared.
 */
package com.calnera.kunalsingh.customersupport.otp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.api.MessageRequest;
import com.calnera.kunalsingh.customersupport.api.MessageResponse;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechButton;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;
import com.calnera.kunalsingh.customersupport.home.LoginScreenActivity;
import com.calnera.kunalsingh.customersupport.home.RegisterScreenActivity;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;

public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener, MessageRequest.MessageResponseListener{

    HiTechEditText otpEdit;
    HiTechButton submitButton;
    /**
     * Both come from the "MobNumber" and "otp" extras set by LoginWithMobileActivity; they stay
     * null when the intent has no extras.
     */
    private String mobileNumber, otpCode;
    private MessageResponse userResponse;
    String statusText = "";

    /**
     * method to findViews by ID's that are present in xml file
     */
    private void findViews() {
        otpEdit = findViewById(R.id.edtTxtOTP);
        submitButton = findViewById(R.id.btnSubmit);
        otpEdit.clearFocus();
    }

    /**
     * method to set listeners on view
     */
    private void setListeners(){
        submitButton.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResult(int type, String message, Object result) {
        // The type must match the 4 given in onClick. The response's data list is expected to hold
        // at least one user, and only its first entry is read; get(0) throws on an empty list.
        if(type == 4 && result!=null){
            userResponse = (MessageResponse) result;
            // PrefsHelper receives the token, mobile, category, email, establishment name, city
            // and address. State, user name and encryptStr travel only as intent extras.
            PrefsHelper.setEncyToken(this, userResponse.token);
            PrefsHelper.setUserMobile(this, userResponse.data.get(0).mobileNumber);
            Intent intent = new Intent(getBaseContext(), RegisterScreenActivity.class);
            intent.putExtra("userCategory", userResponse.data.get(0).userCategory);
            PrefsHelper.setUserCategory(this, userResponse.data.get(0).userCategory);
            intent.putExtra("userName",  userResponse.data.get(0).userName);
            intent.putExtra("mobileNumber",  userResponse.data.get(0).mobileNumber);
            intent.putExtra("encryptStr",  userResponse.encryptStr);
            intent.putExtra("emailID",  userResponse.data.get(0).emailId);
            PrefsHelper.setUserEmail(this, userResponse.data.get(0).emailId);
            intent.putExtra("establismentName",  userResponse.data.get(0).establishmentName);
            PrefsHelper.setEstablishmentName(this, userResponse.data.get(0).establishmentName);
            intent.putExtra("state",  userResponse.data.get(0).state);
            intent.putExtra("city",  userResponse.data.get(0).city);
            PrefsHelper.setUserCity(this, userResponse.data.get(0).city);
            intent.putExtra("address",  userResponse.data.get(0).address);
            PrefsHelper.setUserAddress(this, userResponse.data.get(0).address);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onMessage(String message, int responseCode, BaseApiController.ErrorType errortype) {
        if(message != null){
            AppUtils.showToast(this, message);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The login screen is then started, and
        // finishAffinity clears the remaining activities of the task, so back never returns to
        // earlier steps.
        super.onBackPressed();
        startActivity(new Intent(this, LoginScreenActivity.class));
        finishAffinity();
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnSubmit){
            // Only emptiness is checked here; any non-empty trimmed text is sent for verification.
            if(otpEdit.getText().toString().trim().equalsIgnoreCase("")){
                otpEdit.setError("OTP.");

            }else{
                // Tag 4 is passed back to onResult as its type argument, which is how onResult
                // recognises this reply.
                new MessageRequest().send(this, QueryBuilder.getInstance().getVerifyOtpUrl(), QueryBuilder.getInstance().buildVerifyOtpQuery(this, mobileNumber, otpEdit.getText().toString().trim())
                        , VerifyOTPActivity.this, 4, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp_screen);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNumber= bundle.getString("MobNumber");
            otpCode = bundle.getString("otp");
        }
        //findViewByID
        findViews();

        //setOnClickListener
        setListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
