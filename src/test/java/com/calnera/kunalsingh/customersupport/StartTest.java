/*
 * Checks that the manifest's launcher intent names LoginScreenActivity, that the screen runs under
 * the AppController application, and that it shows the Login title and the six expected login
 * views.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.home.LoginScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {
    @Test
    public void launcherIntentOpensLoginScreen() {
        // The cast throws ClassCastException if the manifest's application class is not
        // AppController, which fails the test before any activity is built.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginScreenActivity.class.getName(), launch.getComponent().getClassName());
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, launch).setup().get();
        assertTrue(login.getApplication() instanceof AppController);
        assertEquals("Login", login.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.edtTxtUserName, R.id.edtTxtPassword, R.id.btnLogin, R.id.txtViewSkip,
                R.id.txtViewForgotPassword, R.id.txtViewRegisterNewUser}) {
            // Only presence is checked, not visibility or view type. findViewById gives null for
            // an id missing from the inflated layout.
            assertNotNull(login.findViewById(id));
        }
    }
}
