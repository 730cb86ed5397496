/*
 * Hosts the drawer fragment and a content container, and turns drawer selections into screens.
 * onCreate sets the toolbar so its custom title view is the only one shown, wires the drawer
 * fragment to the drawer layout and toolbar, registers itself as the item listener and opens
 * position 0. Each selection reaches showFragment. Some positions swap a fragment into the
 * container and set the toolbar title. Others start another activity, open a web page or ask to
 * log out. The back button always asks before closing the app instead of going back.
 */
package com.calnera.kunalsingh.customersupport.fragment_drawer;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.fragment_classes.AboutHgpFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.AdvanceSearchActivity;
import com.calnera.kunalsingh.customersupport.fragment_classes.CompanyProfileFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.ContactUsFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.HomeFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.QuickSearchFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.RegisterFragment;
import com.calnera.kunalsingh.customersupport.fragment_classes.SchemeDetailActivity;
import com.calnera.kunalsingh.customersupport.home.LoginScreenActivity;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerItemListener {

    private static String logTag = "MainActivity";

    TextView toolbarTitle;
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;

    /**
     * Only the branches that set fragment change the content and title. The other positions leave
     * the current fragment on screen.
     */
    private void showFragment(int position) {
        Fragment fragment = null;
        String title = "App";
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                title = getString(R.string.title_home);
                break;
            case 1:
                fragment = new CompanyProfileFragment();
                title = getString(R.string.title_company_profile);
                break;
            case 2:
                fragment = new AboutHgpFragment();
                title = getString(R.string.title_about_hgp);
                break;
            case 3:
                // No fragment is set, so the current content stays, even though the drawer has
                // already highlighted this row.
                Intent advanceSearchIntent = new Intent(this, AdvanceSearchActivity.class);
                startActivity(advanceSearchIntent);
                break;
            case 4:
                Intent i;
                // The target activity depends on the same preference that chose the drawer labels.
                if (PrefsHelper.isPartLocator(this)) {
                    i = new Intent(this, SchemeDetailActivity.class);
                } else {
                    i = new Intent(this, QuickSearchFragment.class);
                }
                startActivity(i);
                break;
            case 5:
                if (PrefsHelper.isPartLocator(this)) {
                    fragment = new RegisterFragment();
                    title = getString(R.string.title_profile);
                } else {
                    // Not part locator: opens a web page instead of a fragment.
                    Intent openPartLocatorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobileapps.company.example/part_locator"));
                    // FLAG_ACTIVITY_NEW_TASK opens the page in its own task, apart from this app's
                    // back stack.
                    openPartLocatorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is first limited to one browser package. If no activity in that
                    // package matches, the catch block clears the package so any app that can view
                    // the URL may handle it.
                    openPartLocatorIntent.setPackage("com.android.chrome");
                    try {
                        startActivity(openPartLocatorIntent);
                    } catch (ActivityNotFoundException ex) {
                        openPartLocatorIntent.setPackage(null);
                        startActivity(openPartLocatorIntent);
                    }
                }
                break;
            case 6:
                fragment = new ContactUsFragment();
                title = getString(R.string.title_contact);
                break;
            case 7:
                AlertDialog.Builder alertDialogLogout = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                alertDialogLogout.setTitle("Logout");
                alertDialogLogout.setMessage("Are you sure, you want to logout?");
                alertDialogLogout.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    void onClick(final DialogInterface dialog, final int which) {
                        // Preferences are cleared before the login screen starts, so it finds no
                        // stored user. finish() then removes this activity, so Back cannot return
                        // to it.
                        PrefsHelper.clearPrefs(MainActivity.this);
                        Intent logoutIntent = new Intent(MainActivity.this, LoginScreenActivity.class);
                        startActivity(logoutIntent);
                        finish();
                    }
                });
                // A null listener just dismisses the dialog.
                alertDialogLogout.setNegativeButton("Cancel", null);
                alertDialogLogout.show();
                break;
            default:
                break;
        }

        // Only positions 0, 1, 2 and 6, plus 5 when the user is a part locator, reach this with a
        // fragment.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The title doubles as the fragment tag. replace removes whatever fragment was in
            // container_body.
            fragmentTransaction.replace(R.id.container_body, fragment, title);
            // commit schedules the transaction to run later, but the title is updated at once.
            fragmentTransaction.commit();
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        showFragment(position);
    }

    public void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Close");
        alertDialog.setMessage("Are you sure, you want to close application?");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void onClick(final DialogInterface dialog, final int which) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments or closes the drawer here. It always shows the exit dialog.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // tvToolbar is a custom title view inside the toolbar. Turning off the built-in title
        // below keeps it as the only title shown.
        toolbarTitle = toolbar.findViewById(R.id.tvToolbar);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
        setSupportActionBar(toolbar);
        // Starts with the toolbar's default title until showFragment sets a screen title.
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The drawer fragment comes from the layout, and its own id is passed as fragmentId so the
        // fragment can close itself.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);
        // Registered in onCreate, before the user can open the drawer and tap a row.
        drawerFragment.setDrawerItemListener(this);
        // Opens Home first. NavAdapter.selectedPosition also starts at 0, so the highlighted row
        // matches.
        showFragment(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is shown but empty.
        return true;
    }

    public @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
}
