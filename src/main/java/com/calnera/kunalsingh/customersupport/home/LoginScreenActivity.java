/*
 * Runs the user-name-and-password login. onClick checks both fields and then sends a login request
 * tagged with task id 1, which also carries the app version, a readable device name and the
 * Android ID read in onCreate. onResult stores the returned profile and token in PrefsHelper,
 * marks the user as logged in and not a part locator, and opens the main screen with the task
 * cleared, while onMessage shows failures as toasts. The forgot-password, skip and register links
 * each move to another screen and close this task.
 */
package com.calnera.kunalsingh.customersupport.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.api.OtpData;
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
import com.calnera.kunalsingh.customersupport.otp.LoginWithMobileActivity;
import com.calnera.kunalsingh.customersupport.otp.ReceiveOTPScreenActivity;

@TargetApi(Build.VERSION_CODES.M)
public class LoginScreenActivity extends AppCompatActivity implements View.OnClickListener, OtpRequest.OtpResponseListener {
    /**
     * Stays "" until onCreate reads the device's Android ID, and is then sent in the login query.
     */
    String androidId = "";
    private HiTechEditText userNameField, passwordField;
    private HiTechTextView forgotPasswordView, skipView, registerView;
    private CheckBox rememberMeBox;
    private HiTechButton loginButton;
    /**
     * Holds the last login reply, of which only the first model's fields are read.
     */
    OtpData loginResponse;
    /**
     * A fresh OtpRequest replaces this on each login tap that passes the field checks.
     */
    OtpRequest apiRequest;

    /**
     * Returns "" for null or empty input, the string unchanged if it already starts with an
     * upper-case letter, and otherwise the string with its first character upper-cased: "acme x1"
     * becomes "Acme x1".
     */
    private String capitalizeFirst(String s) {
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

    private void bindViews() {
        userNameField = findViewById(R.id.edtTxtUserName);
        passwordField = findViewById(R.id.edtTxtPassword);
        rememberMeBox = findViewById(R.id.rememberMe);
        forgotPasswordView = findViewById(R.id.txtViewForgotPassword);
        skipView = findViewById(R.id.txtViewSkip);
        registerView = findViewById(R.id.txtViewRegisterNewUser);
        loginButton = findViewById(R.id.btnLogin);
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    /**
     * Gives the installed versionName, or "" when the package lookup throws.
     */
    private String getAppVersion() {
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
    public void onResult(int taskId, String message, Object object) {
        // Login API response
        if (taskId == 1) {
            if (object != null) {
                loginResponse = (OtpData) object;
                if (loginResponse != null) {
                    // Only the first entry of models is read, and each of name, mobile, email and
                    // token is stored only when non-null, so a missing field keeps whatever value
                    // was saved before.
                    if (loginResponse.models.get(0).name != null) {
                        PrefsHelper.setUserName(this, loginResponse.models.get(0).name);
                    }
                    if (loginResponse.models.get(0).mobileNumber != null) {
                        PrefsHelper.setUserMobile(this, loginResponse.models.get(0).mobileNumber);
                    }
                    if (loginResponse.models.get(0).email != null) {
                        PrefsHelper.setUserEmail(this, loginResponse.models.get(0).email);
                    }
                    if (loginResponse.models.get(0).token != null) {
                        PrefsHelper.setAuthToken(this, loginResponse.models.get(0).token);
                    }
                    // Clearing the part-locator flag makes the catalogue WebView screens send the
                    // stored user name instead of an empty one.
                    PrefsHelper.setPartLocator(this, false);
                    PrefsHelper.setLoggedIn(this, true);
                    startActivity(new Intent(this, MainActivity.class));
                    // finishAffinity closes this task's activities, so back from the main screen
                    // does not return to login.
                    finishAffinity();
                }
            }
        }
    }

    @Override
    public void onMessage(String message, int taskId, BaseApiController.ErrorType errorType) {
        // Null messages are dropped; any other message appears as a toast whatever the error type.
        if (message != null) {
            AppUtils.showToast(this, message);
        }
    }

    /**
     * Avoids repeating the maker's name. With manufacturer "acme", model "acme X1" gives "Acme X1"
     * through capitalizeFirst on the model alone, while model "X1" gives "Acme X1" by joining the
     * two. The prefix test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnLogin:
                // Fields are trimmed before the check, so input made only of spaces counts as
                // empty; the first empty field gets the error and the focus, and no request is
                // sent.
                if (userNameField.getText().toString().trim().equalsIgnoreCase("")) {
                    userNameField.setError("Please enter user name.");
                    userNameField.requestFocus();
                } else if (passwordField.getText().toString().trim().equalsIgnoreCase("")) {
                    passwordField.setError("Please enter password.");
                    passwordField.requestFocus();
                } else {
                    // Sends the trimmed user name and password with the app version, device name
                    // and Android ID, and the reply comes back to onResult under task id 1.
                    apiRequest = new OtpRequest();
                    apiRequest.send(this
                            , QueryBuilder.getInstance().getLoginUrl()
                            , QueryBuilder.getInstance().buildLoginQuery(this, userNameField.getText().toString().trim(), passwordField.getText().toString().trim(),
                                    getAppVersion(), getDeviceName(), androidId)
                            , this, 1, true);
                }
                break;

            case R.id.txtViewForgotPassword:
                // Forgot password opens the OTP screen, and, as with the other links,
                // finishAffinity closes this task so back does not return here.
                intent = new Intent(this, ReceiveOTPScreenActivity.class);
                startActivity(intent);
                finishAffinity();
                break;

            case R.id.txtViewSkip:
                // Skip opens the main screen without storing any login state.
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finishAffinity();
                break;

            case R.id.txtViewRegisterNewUser:
                // Registering clears the part-locator flag before moving on to the mobile-number
                // screen.
                PrefsHelper.setPartLocator(this, false);
                intent = new Intent(this, LoginWithMobileActivity.class);
                startActivity(intent);
                finishAffinity();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        // Keeps the soft keyboard closed when the screen opens, even though it starts with text
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setHomeButtonEnabled(true);
        bindViews();
        // Read before bindListeners, so the Android ID is in place before any login click can use
        // it.
        androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        bindListeners();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tracked under the literal class name.
        AppController.getInstance().trackScreen(LoginScreenActivity.class.getSimpleName());
    }

}
