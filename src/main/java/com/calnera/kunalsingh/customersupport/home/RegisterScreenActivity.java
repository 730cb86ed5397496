/*
 * Finishes registration from a form that the launching intent can prefill. When the intent gives a
 * category, that category is selected and locked, and an encrypted string is passed through
 * untouched. onClick validates the fields in order and, once the terms box is ticked, sends an
 * update-user request tagged with task id 2. On that reply onResult marks the user as logged in
 * and a part locator, stores the name and mobile number, and opens the main screen with the task
 * cleared; errors arrive in onMessage as toasts.
 */
package com.calnera.kunalsingh.customersupport.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.api.OtpRequest;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechButton;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechTextView;
import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;

public class RegisterScreenActivity extends AppCompatActivity implements View.OnClickListener, OtpRequest.OtpResponseListener {
    private Spinner categorySpinner;
    /**
     * Index 0 is a placeholder prompt that onClick rejects as a category.
     */
    private String[] userCategories;
    private HiTechEditText userNameField, mobileField, emailField, establishmentField, cityField, addressField;
    private HiTechButton registerButton;
    private CheckBox termsCheckBox;
    private HiTechTextView termsTextView;
    /**
     * Taken unchanged from the "encryptStr" extra and passed on in the update-user query; nothing
     * else reads it.
     */
    private String encryptedStr;

    private void initViews() {
        // Preselection looks up the "userCategory" extra with ArrayAdapter.getPosition, an exact
        // match against these strings.
        userCategories = new String[]{"Select User Category", "Customer", "Retailer"};
        userNameField = findViewById(R.id.edtTxtUserName);
        categorySpinner = findViewById(R.id.spinerUserCategiry);
        mobileField = findViewById(R.id.edtTxtUserMobile);
        emailField = findViewById(R.id.edtTxtUserEmail);
        establishmentField = findViewById(R.id.edtTxtEstablishmentName);
        cityField = findViewById(R.id.edtTxtCity);
        addressField = findViewById(R.id.edtTxtAddress);
        termsTextView = findViewById(R.id.tvTermsCond);
        termsCheckBox = findViewById(R.id.chkTerms);
        registerButton = findViewById(R.id.btnRegister);
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, userCategories);
        categorySpinner.setAdapter(spinAdapter);
        Intent i = getIntent();
        if (i != null) {
            if (i.getStringExtra("userCategory") != null) {
                categorySpinner.setSelection(spinAdapter.getPosition(i.getStringExtra("userCategory")));
                // Locks the spinner so that a category supplied by the earlier step cannot be
                // changed.
                categorySpinner.setEnabled(false);
            }
            // Each extra prefills its field, and an absent extra gives null, which setText shows
            // as an empty field.
            userNameField.setText(i.getStringExtra("userName"));
            mobileField.setText(i.getStringExtra("mobileNumber"));
            emailField.setText(i.getStringExtra("emailID"));
            establishmentField.setText(i.getStringExtra("establismentName"));
            cityField.setText(i.getStringExtra("city"));
            addressField.setText(i.getStringExtra("address"));
            encryptedStr = i.getStringExtra("encryptStr");

            // The terms text opens the disclaimer page in an outside app through ACTION_VIEW, and
            // it is made clickable only in this branch.
            termsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://mobileapps.motorparts.example/bike/disclaimer.html"));
                    startActivity(intent);
                }
            });
        }

    }

    private void bindListeners() {
        // Only the register button is routed through onClick.
        registerButton.setOnClickListener(this);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResult(int taskId, String message, Object object) {

        // Task id 2 matches the update-user request sent in onClick.
        if (taskId == 2) {
            PrefsHelper.setLoggedIn(this, true);
            // The stored name has all whitespace removed, so "Ab Cd" is saved as "AbCd", while the
            // mobile number is only trimmed.
            PrefsHelper.setUserName(this, userNameField.getText().toString().trim().replaceAll("\\s+",""));
            PrefsHelper.setUserMobile(this, mobileField.getText().toString().trim());
            AppUtils.showToast(this, message);
            // Setting the part-locator flag makes the catalogue WebView screens send an empty
            // username for this user.
            PrefsHelper.setPartLocator(this, true);
            startActivity(new Intent(this, MainActivity.class));
            // finishAffinity closes this task, so back from the main screen does not lead here.
            finishAffinity();
        }
    }

    @Override
    public void onMessage(String message, int taskId, BaseApiController.ErrorType errorType) {
        // Null messages are dropped, and the rest are shown as toasts.
        if (message != null) {
            AppUtils.showToast(this, message);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            // The checks run in order and stop at the first failure: category, name, mobile
            // present, mobile exactly ten characters after trim, city, email validity and finally
            // terms. Only the ticked-terms branch sends the request.
            if (!categorySpinner.getSelectedItem().toString().equalsIgnoreCase("Select User Category")) {
                if (userNameField.getText().toString().equalsIgnoreCase("")) {
                    userNameField.setError("This field is mandatory");
                    userNameField.requestFocus();
                } else if (mobileField.getText().toString().equalsIgnoreCase("")) {
                    mobileField.setError("This field is mandatory");
                    mobileField.requestFocus();
                } else if (mobileField.getText().toString().trim().length() != 10) {
                    AppUtils.showToast(this, "Enter valid mobile number.");
                } else if (cityField.getText().toString().equalsIgnoreCase("")) {
                    cityField.setError("This field is mandatory");
                    cityField.requestFocus();
                } else if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
                    AppUtils.showToast(this, "Enter valid email ID");
                } else if (termsCheckBox.isChecked()) {
                    OtpRequest apiRequest = new OtpRequest();
                    // The reply comes back to onResult under task id 2.
                    apiRequest.send(this
                            , QueryBuilder.getInstance().getUpdateUserUrl(),
                            QueryBuilder.getInstance().buildUpdateUserQuery(this,
                                    userNameField.getText().toString().trim(),
                                    encryptedStr, categorySpinner.getSelectedItem().toString().trim(), emailField.getText().toString().trim(), establishmentField.getText().toString().trim(), "", cityField.getText().toString().trim(), addressField.getText().toString().trim()),
                            this, 2, true);
                } else {
                    AppUtils.showToast(this, "Please check terms and condition");
                }

            } else {
                AppUtils.showToast(this, "Please select user category.");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new_user);
        // initViews runs first because it assigns the button that bindListeners attaches to.
        initViews();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked under the literal class name.
        AppController.getInstance().trackScreen(RegisterScreenActivity.class.getSimpleName());
    }

}
