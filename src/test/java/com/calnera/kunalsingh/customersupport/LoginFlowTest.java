/*
 * Walks the sign-in screens end to end against the SupportService server, started before each
 * test: login, skip, forgot password and registration by OTP. Each step types into fields, clicks
 * a button, waits for the next activity to be started, and opens that activity with the intent the
 * previous screen sent, so the chain carries the app's own extras. Outcomes are read back from
 * PrefsHelper, toasts, field errors and the profile the server stored.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;
import com.calnera.kunalsingh.customersupport.home.LoginScreenActivity;
import com.calnera.kunalsingh.customersupport.home.RegisterScreenActivity;
import com.calnera.kunalsingh.customersupport.otp.ChangePasswordActivity;
import com.calnera.kunalsingh.customersupport.otp.LoginWithMobileActivity;
import com.calnera.kunalsingh.customersupport.otp.ReceiveOTPScreenActivity;
import com.calnera.kunalsingh.customersupport.otp.VerifyOTPActivity;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import supportservice.SupportService;

public class LoginFlowTest extends AppTestCase {
    @Before
    public void startServer() {
        SupportService.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The click runs the screen's checks at once; the idle pass runs anything they posted to the
     * main looper before the test asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another and checks which. */
    private static Intent started(Activity activity, Class<?> expected) throws InterruptedException {
        // peek leaves the intent in place for getNextStartedActivity to take; the wait is needed
        // because most screens start the next one only from a network reply.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text would satisfy the
     * wait at once.
     */
    private static void awaitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresTheProfileAndOpensMain() throws Exception {
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        type(login, R.id.edtTxtUserName, "asha");
        type(login, R.id.edtTxtPassword, "asha@123");
        click(login, R.id.btnLogin);
        started(login, MainActivity.class);
        // The profile values stored here come from the login reply for that account.
        assertEquals("asha", PrefsHelper.getUserName(login));
        assertEquals("9876543210", PrefsHelper.getUserMobile(login));
        assertEquals("asha@example.com", PrefsHelper.getUserEmail(login));
        // The session token is stored under the authToken key, and an empty value would mean none
        // was stored.
        assertFalse(PrefsHelper.getString(login, "authToken", "").isEmpty());
        assertTrue(PrefsHelper.isLoggedIn(login));
        // A password login leaves part-locator mode off.
        assertFalse(PrefsHelper.isPartLocator(login));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        EditText user = login.findViewById(R.id.edtTxtUserName);
        EditText password = login.findViewById(R.id.edtTxtPassword);
        // The empty user name is caught first, even with a password typed in.
        type(login, R.id.edtTxtPassword, "secret");
        click(login, R.id.btnLogin);
        assertEquals("Please enter user name.", user.getError().toString());
        type(login, R.id.edtTxtUserName, "asha");
        // A password made only of spaces counts as empty.
        type(login, R.id.edtTxtPassword, "  ");
        click(login, R.id.btnLogin);
        assertEquals("Please enter password.", password.getError().toString());
        // Neither check sent a request, so no loading dialog was ever shown.
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());

        // A wrong password shows the server's message as a toast, and nothing is stored or
        // started.
        type(login, R.id.edtTxtPassword, "wrong");
        click(login, R.id.btnLogin);
        awaitToast("Invalid user name or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PrefsHelper.isLoggedIn(login));
    }

    @Test
    public void skipOpensMainWithoutLoggingIn() throws Exception {
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        click(login, R.id.txtViewSkip);
        started(login, MainActivity.class);
        assertFalse(PrefsHelper.isLoggedIn(login));
    }

    @Test
    public void forgotPasswordGoesThroughVerifyAndSetPassword() throws Exception {
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        click(login, R.id.txtViewForgotPassword);
        AppCompatActivity verify = open(ReceiveOTPScreenActivity.class, started(login, ReceiveOTPScreenActivity.class));
        assertEquals("Verify", verify.getSupportActionBar().getTitle());
        // Verify proceeds with nothing typed, and so does Done on the set-password screen, which
        // ends on the main screen.
        click(verify, R.id.btnVerify);
        AppCompatActivity setPassword = open(ChangePasswordActivity.class, started(verify, ChangePasswordActivity.class));
        assertEquals("Set Password", setPassword.getSupportActionBar().getTitle());
        click(setPassword, R.id.btnDone);
        started(setPassword, MainActivity.class);
    }

    @Test
    public void registeringByOtpLogsInAsPartLocator() throws Exception {
        LoginScreenActivity login = open(LoginScreenActivity.class, null);
        // Tapping register turns off the part-locator mode set just before, ahead of the OTP flow.
        PrefsHelper.setPartLocator(login, true);
        click(login, R.id.txtViewRegisterNewUser);
        assertFalse(PrefsHelper.isPartLocator(login));
        LoginWithMobileActivity mobile = open(LoginWithMobileActivity.class, started(login, LoginWithMobileActivity.class));
        // Nine digits are refused with a toast; the ten-digit number below is accepted.
        type(mobile, R.id.edtTxtMobNo, "900000001");
        click(mobile, R.id.btnGetStarted);
        awaitToast("Enter valid mobile number.");
        type(mobile, R.id.edtTxtMobNo, "9000000001");
        click(mobile, R.id.btnGetStarted);
        Intent toVerify = started(mobile, VerifyOTPActivity.class);
        // The code travels in the intent's otp extra, which lets the test enter the right one.
        String otp = toVerify.getStringExtra("otp");

        VerifyOTPActivity verify = open(VerifyOTPActivity.class, toVerify);
        // Submitting with nothing typed sets the error 'OTP.' on the field.
        click(verify, R.id.btnSubmit);
        assertEquals("OTP.", ((EditText) verify.findViewById(R.id.edtTxtOTP)).getError().toString());
        // Picks a code that surely differs from the one sent, so the server refuses it.
        type(verify, R.id.edtTxtOTP, otp.equals("000000") ? "111111" : "000000");
        click(verify, R.id.btnSubmit);
        awaitToast("Invalid OTP.");
        type(verify, R.id.edtTxtOTP, otp);
        click(verify, R.id.btnSubmit);
        Intent toRegister = started(verify, RegisterScreenActivity.class);
        // A successful verify stores the token that PrefsHelper.getEncyToken reads.
        assertNotNull(PrefsHelper.getEncyToken(verify));

        RegisterScreenActivity register = open(RegisterScreenActivity.class, toRegister);
        // The register screen comes prefilled with the verified mobile number.
        assertEquals("9000000001", ((EditText) register.findViewById(R.id.edtTxtUserMobile)).getText().toString());
        Spinner category = register.findViewById(R.id.spinerUserCategiry);
        // No category came in the intent, so the spinner stays editable, and position 1 is stored
        // as Customer.
        assertTrue(category.isEnabled());
        category.setSelection(1);
        type(register, R.id.edtTxtUserName, "New User");
        type(register, R.id.edtTxtCity, "Pune");
        type(register, R.id.edtTxtUserEmail, "new@example.com");
        ((CheckBox) register.findViewById(R.id.chkTerms)).setChecked(true);
        click(register, R.id.btnRegister);
        started(register, MainActivity.class);
        assertTrue(PrefsHelper.isLoggedIn(register));
        // Registration by OTP ends in part-locator mode.
        assertTrue(PrefsHelper.isPartLocator(register));
        // The stored user name loses its space, while the server keeps 'New User' as sent.
        assertEquals("NewUser", PrefsHelper.getUserName(register));
        assertEquals("New User", SupportService.profile("9000000001").get("userName"));
        assertEquals("Customer", SupportService.profile("9000000001").get("userCategory"));
    }

    @Test
    public void registerFormLocksAGivenCategoryAndChecksFieldsInOrder() throws Exception {
        // A category in the intent selects that spinner entry and disables the spinner; the
        // five-digit mobile number is there to fail the mobile check.
        Intent intent = new Intent().putExtra("userCategory", "Retailer").putExtra("mobileNumber", "98765");
        RegisterScreenActivity register = open(RegisterScreenActivity.class, intent);
        Spinner category = register.findViewById(R.id.spinerUserCategiry);
        assertEquals("Retailer", category.getSelectedItem());
        assertFalse(category.isEnabled());
        // One failure is reported per click, in a fixed order: name, mobile, city, email, then
        // terms.
        click(register, R.id.btnRegister);
        assertEquals("This field is mandatory", ((EditText) register.findViewById(R.id.edtTxtUserName)).getError().toString());
        type(register, R.id.edtTxtUserName, "Asha");
        click(register, R.id.btnRegister);
        assertEquals("Enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtTxtUserMobile, "9876543210");
        click(register, R.id.btnRegister);
        assertEquals("This field is mandatory", ((EditText) register.findViewById(R.id.edtTxtCity)).getError().toString());
        type(register, R.id.edtTxtCity, "Pune");
        click(register, R.id.btnRegister);
        assertEquals("Enter valid email ID", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtTxtUserEmail, "asha@example.com");
        click(register, R.id.btnRegister);
        assertEquals("Please check terms and condition", ShadowToast.getTextOfLatestToast());
        // No attempt passed every check, so no loading dialog was shown and no request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
