/*
 * Shows the set-password screen. onCreate inflates the layout and installs the header toolbar as
 * the action bar, titled "Set Password" with an up arrow. It then looks up the views and attaches
 * the click listener. Tapping the done button opens MainActivity and finishes every activity of
 * this task with the same affinity, so back cannot return to this flow.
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
import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener{


    private HiTechEditText newPasswordEdit, confirmPasswordEdit;
    private HiTechButton doneButton;

    /**
     * method to findViews by ID's that are present in xml file
     */
    private void findViews() {
        newPasswordEdit = findViewById(R.id.edtTextNewPassword);
        confirmPasswordEdit = findViewById(R.id.edtTextConfNewPassword);
        doneButton = findViewById(R.id.btnDone);
    }

    /**
     * method to set listeners on view
     */
    private void setListeners(){
        doneButton.setOnClickListener(this);
    }

    /**
     * finishAffinity was added in API 16 (JELLY_BEAN); the annotation keeps lint from flagging the
     * call on lower minimum SDKs.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnDone){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_screen);

        Toolbar toolbar = findViewById(R.id.header);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first; before it, getSupportActionBar returns null and
        // these two calls would throw.
        getSupportActionBar().setTitle("Set Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //findViewByID
        findViews();

        //setOnClickListener
        setListeners();
    }
}
