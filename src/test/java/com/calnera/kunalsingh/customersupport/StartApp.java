/*
 * Starts the local SupportService, launches whatever activity the manifest marks as launcher under
 * Robolectric, and prints the application class, the action-bar title and each visible text view's
 * text or hint. print walks the window's view tree depth first through view groups. The test
 * asserts nothing and only writes to standard out.
 */
package com.calnera.kunalsingh.customersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import supportservice.SupportService;

/**
 * The start example (README): starts the SupportService stand-in, launches the manifest's launcher
 * intent under Robolectric with the app's own application, and prints what the first screen shows.
 */
public class StartApp extends AppTestCase {
    @Test
    public void start() throws Exception {
        // Called before the activity is built. A second call in the same class loader returns at
        // once without binding the port again.
        SupportService.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is looked up by the launcher component's name, so this follows the manifest.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume. The cast assumes an
        // AppCompatActivity, and the title lookup below throws NullPointerException if the screen
        // has no support action bar.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden or gone text views are skipped. Buttons and edit fields are TextView subclasses,
        // so they print too, and a TextView's children are never visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // Set text prints in brackets and empty text prints its hint in parentheses. For
            // example, text Login prints [Login], an empty field with hint Name prints (Name), and
            // an empty field with no hint prints (null).
            System.out.println("  " + (text.getText().length() > 0 ? "[" + text.getText() + "]" : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
