/*
 * Shows the OTP entry screen. onCreate inflates the layout and sets the header toolbar as the
 * action bar, titled "Verify" with an up arrow. It then looks up the button and field and attaches
 * the listener. Tapping verify opens ChangePasswordActivity and finishes the activities of this
 * task with the same affinity.
 */
package com.calnera.kunalsingh.customersupport.otp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechButton;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;

public class ReceiveOTPScreenActivity extends AppCompatActivity implements View.OnClickListener{


    private HiTechButton verifyButton;
    private HiTechEditText otpEdit;

    /**
     * method to findViews by ID's that are present in xml file
     */
    private void findViews() {
        verifyButton = findViewById(R.id.btnVerify);
        otpEdit = findViewById(R.id.edtOTP);
    }

    /**
     * method to set listeners on view
     */
    private void setListeners(){
        verifyButton.setOnClickListener(this);
    }

    /**
     * Needed because finishAffinity requires API 16 (JELLY_BEAN).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnVerify){
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);

        Toolbar toolbar = findViewById(R.id.header);
        setSupportActionBar(toolbar);
        // Depends on setSupportActionBar having run just above; without it getSupportActionBar
        // returns null.
        getSupportActionBar().setTitle("Verify");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //findViewByID
        findViews();

        //setOnClickListener
        setListeners();
    }
}
